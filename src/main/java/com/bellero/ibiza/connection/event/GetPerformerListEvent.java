/*
 * Builds a "get_performer_list" request; start is put only when non-null, so a null start sends no
 * start key.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetPerformerListEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_performer_list";

    public GetPerformerListEvent(Context context,String start) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);

        if(start!=null)
            nameValuePairs.put("start", start);
    }
}
