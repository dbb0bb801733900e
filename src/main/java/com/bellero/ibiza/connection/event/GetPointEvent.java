/*
 * Builds a request whose order value is "get_photo", with the stored user's m_id and card_num,
 * each read through its own Utility.getUser(context) call.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class GetPointEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_photo";

    public GetPointEvent(Context context) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("m_id", Utility.getUser(context).m_id);
        nameValuePairs.put("card_num", Utility.getUser(context).card_num);
    }
}
