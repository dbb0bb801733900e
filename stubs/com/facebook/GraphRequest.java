// Stand-in for the Facebook Login SDK, a sign-in service we do not rebuild: pressing the
// LoginButton signs in a fixed local test user at once (no Facebook contact), and
// GraphRequest.newMeRequest answers with that user's {id, name, email}.
// GraphRequest: only the "me" request; executeAsync answers on the main thread with the local test
// user's {id, name, email} (the requested "fields" parameter is stored, not used).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String LOCAL_USER_NAME = "Local Test User";
    private static final String LOCAL_USER_EMAIL = "local.test.user@example.com";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", mAccessToken.getUserId());
                    me.put("name", LOCAL_USER_NAME);
                    me.put("email", LOCAL_USER_EMAIL);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (mCallback != null) {
                    mCallback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }
}
