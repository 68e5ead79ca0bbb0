// Stand-in for the Facebook SDK LoginManager (the Facebook sign-in service can't be reached here):
// logging in signs in the profile named by the system property dorvetix.facebook.profile
// ("id,first,last,email") and hands the registered callback its LoginResult on the main thread;
// with no profile set the login is cancelled. logOut clears the current token and profile.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The manager is ignored; the last callback registered gets every result, unlike the SDK,
     * which delivers through the given manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Posted, as the real sign-in answers later, so a callback registered right after this
        // call still receives the result.
        mainHandler.post(() -> {
            String profile = System.getProperty("dorvetix.facebook.profile");
            if (profile == null || profile.isEmpty()) {
                callback.onCancel();
                return;
            }
            String[] p = profile.split(",", 4);
            if (p.length < 4) {
                callback.onError(new FacebookException("dorvetix.facebook.profile is not id,first,last,email"));
                return;
            }
            AccessToken token = new AccessToken(p[0].trim(), p[1].trim(), p[2].trim(), p[3].trim());
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            // The profile arrives after the login, as it is fetched once the token is known.
            mainHandler.post(() -> Profile.setCurrentProfile(new Profile(p[1].trim(), p[2].trim())));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
