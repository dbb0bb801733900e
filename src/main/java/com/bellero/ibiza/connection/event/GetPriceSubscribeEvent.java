/*
 * Builds a "get_price_subscribe" request carrying price_subscribe_id and price_subscribe_type;
 * both are put without null checks, and no user fields are added.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetPriceSubscribeEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_price_subscribe";

    public GetPriceSubscribeEvent(Context context,String price_subscribe_id,String price_subscribe_type) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);

        nameValuePairs.put("price_subscribe_id", price_subscribe_id);
        nameValuePairs.put("price_subscribe_type", price_subscribe_type);
    }
}
