/*
 * Builds a request whose only parameter is the fixed order value "get_wmid_info", with no user
 * fields.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetWmidEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_wmid_info";

    public GetWmidEvent(Context context) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
    }
}
