/*
 * Builds a get_member_favorites_list request. The m_id and card_num keys are always present, so
 * httpPost keeps these values instead of the stored user's.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMyFavorEvent extends BaseConnectionEvent{
	
	private String API_TYPE = "get_member_favorites_list";
	
	public GetMyFavorEvent(Context context, String m_id, String card_num, String start){
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("m_id", m_id);
		nameValuePairs.put("card_num", card_num);
		
		if(start!=null)
			nameValuePairs.put("start", start);

	}
	
}
