// Stand-in for the Facebook Login SDK, a sign-in service we do not rebuild: pressing the
// LoginButton signs in a fixed local test user at once (no Facebook contact), and
// GraphRequest.newMeRequest answers with that user's {id, name, email}.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
