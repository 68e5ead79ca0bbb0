// Stand-in for the Facebook SDK setup calls (the Facebook sign-in service can't be reached here):
// there is nothing to set up, so these only accept the calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
