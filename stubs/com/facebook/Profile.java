// Stand-in for the Facebook SDK Profile (the Facebook sign-in service can't be reached here): the
// signed-in stand-in profile's name; it has no picture.
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile current;

    private final String firstName, lastName;

    public Profile(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Trackers are told even when the profile is unchanged, unlike the Facebook SDK, which
        // skips an equal profile.
        ProfileTracker.notifyChanged(old, profile);
    }

    public String getName() {
        return firstName + " " + lastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}
