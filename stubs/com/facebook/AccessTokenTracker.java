// Stand-in for the Facebook SDK AccessTokenTracker (the Facebook sign-in service can't be reached
// here): once tracking, it is told each time the current token changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Unlike the Facebook SDK, a new tracker starts only here, not on construction, and a second
     * call adds it twice.
     */
    public void startTracking() {
        TRACKING.add(this);
    }

    static void notifyChanged(AccessToken oldToken, AccessToken newToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(TRACKING)) {
            tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        }
    }
}
