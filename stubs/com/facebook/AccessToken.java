// Stand-in for the Facebook SDK AccessToken (the Facebook sign-in service can't be reached here): the
// token issued at sign-in for the stand-in profile, which the Graph "me" request answers from.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    final String userId, firstName, lastName, email;

    public AccessToken(String userId, String firstName, String lastName, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        // Trackers are told even when the token is unchanged, unlike the Facebook SDK, which skips
        // an unchanged token.
        AccessTokenTracker.notifyChanged(old, token);
    }
}
