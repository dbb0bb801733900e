// Stand-in for the Freshchat SDK, a hosted support-chat service we do not rebuild: there
// is no support chat here, so showConversations only shows a Toast saying so.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.widget.Toast;

public class Freshchat {
    private Freshchat() {
    }

    public static void showConversations(Context context) {
        Toast.makeText(context, "Support chat is not available", Toast.LENGTH_SHORT).show();
    }
}
