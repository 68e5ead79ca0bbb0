// Stand-in for the Google Places SDK entry point (the Places service can't be reached here):
// remembers that it was initialised and hands out clients that answer from places.json.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        // Works even before initialize, unlike the Places SDK, which throws IllegalStateException.
        return new PlacesClient();
    }
}
