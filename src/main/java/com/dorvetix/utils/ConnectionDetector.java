package com.dorvetix.utils;

import android.content.Context;

/**
 * Tells whether the device has an active network connection.
 */
public class ConnectionDetector {

    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * Asks on every call rather than caching, so the answer follows connectivity changes.
     */
    public boolean isConnectingToInternet() {
        return Utils.isNetworkConnected(context);
    }
}
