/*
 * Builds a "get_order_point_list" request with the stored user's m_id and card_num, and the same
 * optional start, page and order_id fields as the order list request.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class GetPointListEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_order_point_list";

    public GetPointListEvent(Context context,String start,String page,String order_id) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("m_id", Utility.getUser(context).m_id);
        nameValuePairs.put("card_num", Utility.getUser(context).card_num);

        // A null start, page or order_id is skipped, so only the filters actually supplied reach
        // the request.
        if(start!=null)
            nameValuePairs.put("start", start);

        if(page!=null)
            nameValuePairs.put("page", page);

        if(order_id!=null)
            nameValuePairs.put("order_id", order_id);
    }
}
