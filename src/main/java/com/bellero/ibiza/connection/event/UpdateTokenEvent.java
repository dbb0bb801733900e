/*
 * Builds an "update_user_push_token" request carrying the given token, with no null check and no
 * user fields.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class UpdateTokenEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "update_user_push_token";

    public UpdateTokenEvent(Context context, String token) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("token", token);
    }
}
