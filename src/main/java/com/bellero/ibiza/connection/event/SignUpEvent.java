/*
 * Builds a "join_member" request carrying name, email and password as passed, with no null checks
 * and no stored-user lookup.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class SignUpEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "join_member";

    public SignUpEvent(Context context, String name,String email, String password) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("name", name);
        nameValuePairs.put("email", email);
        nameValuePairs.put("password", password);
    }

}
