/*
 * Builds a referral order request carrying the referral key and the member's m_id and card_num,
 * each put as given.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class AddReferralOrderEvent extends BaseConnectionEvent {
	private String API_TYPE = "add_referral_order";

	public AddReferralOrderEvent(Context context, String m_id, String card_num, String referral_key) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("referral_key", referral_key);
		nameValuePairs.put("m_id", m_id);
		nameValuePairs.put("card_num", card_num);
	}
}
