/*
 * Builds a request whose only parameter is the fixed order value "get_price_subscribe_vip", with
 * no user fields.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetVIPSubscribeEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_price_subscribe_vip";

    public GetVIPSubscribeEvent(Context context) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
    }
}
