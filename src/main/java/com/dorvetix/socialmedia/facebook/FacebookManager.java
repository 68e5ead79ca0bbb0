/*
 * Keeps Facebook login state in static fields and exposes a login callback. On success it
 * asynchronously requests the user's Graph profile fields, copies them into the statics and hands
 * the email, stored context and names to SignInActivity.signInWithFacebook. It also starts an
 * access-token tracker and a profile tracker; the profile tracker keeps the latest profile as a
 * fallback source for the picture. initializeContext must be called before a login completes, or
 * sign-in receives a null context.
 */
package com.dorvetix.socialmedia.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.utils.Utils;

import org.json.JSONObject;

public class FacebookManager {

    private static final String TAG = "FacebookManager";
    /**
     * Public so other classes can read the Facebook id and picture URL after login. Both start as
     * empty strings.
     */
    public static String id = "", profilePic = "";
    private static Context context;
    private static String gender, dateOfBirth, hometown, location, firstName, lastName;
    public static AccessTokenTracker accessTokenTracker;
    public static ProfileTracker profileTracker;
    public static Profile profile;


    public static void initializeContext(Context con) {
        context = con;
    }

    public static FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                        // Held per request callback, so each login starts with no email until the
                        // response arrives.
                        private String userEmailID;

                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (object != null) {
                                try {
                                    Utils.printLogs(TAG, object.toString());
                                    Utils.printLogs(TAG, response.toString());
                                    // optString gives an empty string for absent keys, so a
                                    // missing field is stored as "" rather than null.
                                    id = object.optString("id");
                                    firstName = object.optString("first_name");
                                    lastName = object.optString("last_name");
                                    userEmailID = object.optString("email");
                                    gender = object.optString("gender");
                                    dateOfBirth = object.optString("birthday");
                                    hometown = object.optString("hometown");
                                    if (object.has("picture")) {
                                        // The picture URL sits under picture.data.url. Its size
                                        // follows the picture.height(961) field requested below.
                                        JSONObject jsonObject = object.getJSONObject("picture");
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        profilePic = dataObject.optString("url");
                                        Utils.printLogs(TAG, "Profile Pic : " + profilePic);
                                    }
                                    if (object.has("location")) {
                                        JSONObject locationObject = object.getJSONObject("location");
                                        // getString throws if the location has no "name". The
                                        // broad catch then skips the remaining steps, but sign-in
                                        // below still runs with whatever fields were already set.
                                        location = locationObject.getString("name");
                                    }
                                    // Falls back to the tracked profile's 120 by 120 picture URI
                                    // as a string, or to an empty string when the profile has no
                                    // picture.
                                    if (profilePic == null && profile != null) {
                                        if (profile.getProfilePictureUri(120, 120) != null) {
                                            profilePic = "" + profile.getProfilePictureUri(120, 120);
                                        } else {
                                            profilePic = "";
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Utils.printLogs(TAG, "Profile Pic : " + profilePic);
                                // Runs outside the try, so sign-in is attempted even after a
                                // parsing error, as long as a response object arrived.
                                SignInActivity.signInWithFacebook(userEmailID,context,firstName,lastName);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Only these fields are returned; email and birthday also depend on the permissions
            // granted at login.
            parameters.putString("fields", "id, name, email, gender, birthday, first_name, last_name, hometown, location, picture.height(961)");
            request.setParameters(parameters);
            // onCompleted runs later, so the trackers below are created and started before the
            // profile data is stored.
            request.executeAsync();

            // Each successful login creates and starts new trackers and replaces the static
            // references to the previous ones.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken accessToken, AccessToken currentAccessToken) {

                }
            };

            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    // A null profile is ignored, so the last known profile stays available to the
                    // picture fallback.
                    if (currentProfile != null) {
                        profile = currentProfile;
                        Utils.printLogs(TAG, currentProfile.getName());
                    }
                }
            };
            accessTokenTracker.startTracking();

            profileTracker.startTracking();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException exception) {

        }
    };
}
