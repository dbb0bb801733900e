/*
 * Builds a request with order get_ad, the same order name GetAdEvent sends.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetLiveEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_ad";
	
	
	public GetLiveEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
	}
}
