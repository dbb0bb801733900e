// Stand-in for the Facebook Login SDK, a sign-in service we do not rebuild: pressing the
// LoginButton signs in a fixed local test user at once (no Facebook contact), and
// GraphRequest.newMeRequest answers with that user's {id, name, email}.
// CallbackManager: the object login callbacks are registered with (see LoginManager).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false; // the stand-in login starts no activity, so no result is ours
                }
            };
        }
    }
}
