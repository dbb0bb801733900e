/*
 * Builds a forget_pass request whose one own parameter besides the order is the given email.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class ForgetPWEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "forget_pass";
	
	public ForgetPWEvent(Context context, String email) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("email", email);
	}
}
