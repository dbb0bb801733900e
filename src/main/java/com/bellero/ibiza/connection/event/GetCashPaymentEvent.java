/*
 * Builds a get_cash_payment request for one movie file, with the ids put as given. m_id and
 * card_num are added only when non-null; when they are left out, httpPost fills them from the
 * stored user if there is one.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetCashPaymentEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_cash_payment";
	
	public GetCashPaymentEvent(Context context, String movie_id, String performer_id,String issuer_id, String ed_id, String ef_id,String m_id
			, String card_num) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		nameValuePairs.put("performer_id", performer_id);
		nameValuePairs.put("issuer_id", issuer_id);
		nameValuePairs.put("ed_id", ed_id);
		nameValuePairs.put("ef_id", ef_id);

		if(m_id!=null)
			nameValuePairs.put("m_id", m_id);

		if(card_num!=null)
			nameValuePairs.put("card_num", card_num);
	}
}
