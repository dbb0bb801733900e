/*
 * Builds a get_admob request whose only own parameter is the order name.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetAdMobEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_admob";
	
	
	public GetAdMobEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
	}
}
