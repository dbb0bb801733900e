// Stand-in for the Facebook Login SDK, a sign-in service we do not rebuild: pressing the
// LoginButton signs in a fixed local test user at once (no Facebook contact), and
// GraphRequest.newMeRequest answers with that user's {id, name, email}.
// AccessToken: the signed-in user's id and token.
package com.facebook;

public final class AccessToken {
    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
