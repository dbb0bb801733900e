/*
 * Builds a get_interstitial request; m_id and card_num are put only when non-null, otherwise
 * httpPost may add the stored user's.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetHTMLEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_interstitial";
	
	public GetHTMLEvent(Context context, String m_id, String card_num) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		if(m_id!=null)
			nameValuePairs.put("m_id", m_id);
		if(card_num!=null)
			nameValuePairs.put("card_num", card_num);
	}
}
