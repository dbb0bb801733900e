/*
 * Builds a "login" request carrying the email and password exactly as passed, with no null checks
 * and no stored-user lookup.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class LoginEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "login";

    public LoginEvent(Context context, String email,String password) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("email", email);
        nameValuePairs.put("password", password);
    }
}
