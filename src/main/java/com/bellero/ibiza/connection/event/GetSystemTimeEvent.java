/*
 * Builds a request whose only parameter is the fixed order value "get_time", with no user fields.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetSystemTimeEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_time";

    public GetSystemTimeEvent(Context context) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
    }
}
