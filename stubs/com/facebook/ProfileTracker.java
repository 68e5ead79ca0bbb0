// Stand-in for the Facebook SDK ProfileTracker (the Facebook sign-in service can't be reached here):
// once tracking, it is told each time the current profile changes.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Unlike the Facebook SDK, a new tracker starts only here, not on construction, and a second
     * call adds it twice.
     */
    public void startTracking() {
        TRACKING.add(this);
    }

    static void notifyChanged(Profile oldProfile, Profile newProfile) {
        for (ProfileTracker tracker : new ArrayList<>(TRACKING)) {
            tracker.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}
