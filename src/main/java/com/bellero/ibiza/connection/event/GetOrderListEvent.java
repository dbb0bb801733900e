/*
 * Builds a "get_order_list" request under the key "order", with the stored user's m_id and
 * card_num and optional paging and order filters.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class GetOrderListEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_order_list";

    public GetOrderListEvent(Context context,String start,String page,String order_id) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("m_id", Utility.getUser(context).m_id);
        nameValuePairs.put("card_num", Utility.getUser(context).card_num);

        // Each of start, page and order_id is put only when non-null, so a null argument leaves
        // that key out of the request entirely.
        if(start!=null)
            nameValuePairs.put("start", start);

        if(page!=null)
            nameValuePairs.put("page", page);

        if(order_id!=null)
            nameValuePairs.put("order_id", order_id);
    }
}
