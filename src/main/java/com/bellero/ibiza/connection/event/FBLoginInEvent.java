/*
 * Builds an fb_login request; the constructor stores the context and puts the Facebook id, email
 * and nickname into the parameter map.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class FBLoginInEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "fb_login";
	
	public FBLoginInEvent(Context context, String fbId, String fbEmail, String fbNickname) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("fb_id", fbId);
		nameValuePairs.put("fb_email", fbEmail);
		nameValuePairs.put("fb_nickname", fbNickname);
	}
}
