/*
 * Builds a get_member_subscribe_vip request from the stored user's m_id and card_num; the
 * constructor dereferences getUser, so a user must be stored.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class GetMemberSubVipEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_member_subscribe_vip";
	
	public GetMemberSubVipEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("m_id", Utility.getUser(context).m_id);
		nameValuePairs.put("card_num", Utility.getUser(context).card_num);
	}
}
