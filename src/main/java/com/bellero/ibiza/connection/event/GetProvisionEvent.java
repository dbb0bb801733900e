/*
 * Builds a "get_provision" request; type is put only when non-null, so a null type omits that key.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetProvisionEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_provision";

    public GetProvisionEvent(Context context,String type) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);

        if(type!=null)
            nameValuePairs.put("type", type);
    }
}
