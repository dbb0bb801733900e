package com.bellero.ibiza.connection.event;

import android.content.Context;

/**
 * Redeems a coupon as a fixed subscription type.
 */
public class AddCouponOrderEvent extends BaseConnectionEvent {
	private String API_TYPE = "add_coupon_order";

	public AddCouponOrderEvent(Context context, String m_id, String card_num, String coupon) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		// m_id and card_num are sent only when not null, as in GetCashPaymentEvent.
		if(m_id!=null)
			nameValuePairs.put("m_id", m_id);
		if(card_num!=null)
			nameValuePairs.put("card_num", card_num);
		// Subscription type "8" is always sent for coupon orders.
		nameValuePairs.put("price_subscribe_type", "8");
		nameValuePairs.put("coupon", coupon);
	}
}
