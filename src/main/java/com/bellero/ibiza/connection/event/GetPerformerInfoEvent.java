/*
 * Builds a request with order "get_performer_result" and the given performer_id, which is put
 * without a null check.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetPerformerInfoEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_performer_result";

    public GetPerformerInfoEvent(Context context,String performer_id) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("performer_id", performer_id);
    }
}
