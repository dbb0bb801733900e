// Stand-in for the Facebook Login SDK, a sign-in service we do not rebuild: pressing the
// LoginButton signs in a fixed local test user at once (no Facebook contact), and
// GraphRequest.newMeRequest answers with that user's {id, name, email}.
// LoginManager: logInWithReadPermissions signs in the local test user and, on the main thread
// after the current event, calls onSuccess of the callback registered last.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final String LOCAL_USER_ID = "100000000000001";
    private static final String LOCAL_TOKEN = "local-test-access-token";
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;
    private AccessToken mCurrentToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCurrentToken = new AccessToken(LOCAL_TOKEN, LOCAL_USER_ID);
                if (mCallback != null) {
                    mCallback.onSuccess(new LoginResult(mCurrentToken));
                }
            }
        });
    }

    public void logOut() {
        mCurrentToken = null;
    }
}
