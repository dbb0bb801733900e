/*
 * Builds a get_ad request whose only own parameter is the order name.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetAdEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_ad";
	
	
	public GetAdEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
	}
}
