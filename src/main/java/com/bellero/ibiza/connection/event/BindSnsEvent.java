/*
 * Builds the request that links a social account to the stored member, with moid fixed at "3";
 * fb_id is sent only when it is not null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class BindSnsEvent extends BaseConnectionEvent {
	private String API_TYPE = "update_linkycrm_member";
	
	public BindSnsEvent(Context context, String fb_id, String type) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		// Utility.getUser must return a user here, since its fields are read with no null check.
		nameValuePairs.put("m_id", Utility.getUser(mContext).m_id);
		nameValuePairs.put("card_num", Utility.getUser(mContext).card_num);
		nameValuePairs.put("type", type);
		nameValuePairs.put("moid", "3");
		if(fb_id != null) {
			nameValuePairs.put("fb_id", fb_id);
		}
	}
}
