// Stand-in for the Facebook SDK GraphRequest (the Facebook sign-in service can't be reached here): the
// "me" request answers, on the main thread, the signed-in stand-in profile's JSON with those of the
// asked-for "fields" it knows (id, name, first_name, last_name, email).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a "me" request with no network call: once posted to the main looper, it builds the JSON
 * from the fields stored in the token, while the real SDK fetches them from the Graph API.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    String name = field.trim().split("[.(]")[0];
                    String value = valueOf(name);
                    if (value != null) {
                        me.put(name, value);
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private String valueOf(String field) {
        switch (field) {
            case "id": return accessToken.userId;
            case "name": return accessToken.firstName + " " + accessToken.lastName;
            case "first_name": return accessToken.firstName;
            case "last_name": return accessToken.lastName;
            case "email": return accessToken.email;
            default: return null;
        }
    }
}
