/*
 * Builds a get_more_app request whose only own parameter is the order name.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMoreAppEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_more_app";
	
	public GetMoreAppEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
	}
}
