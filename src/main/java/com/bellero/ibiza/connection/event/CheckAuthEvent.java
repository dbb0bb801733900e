/*
 * Builds an "auth" request that carries only the given auth_id.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class CheckAuthEvent extends BaseConnectionEvent {
	private String API_TYPE = "auth";

	public CheckAuthEvent(Context context, String auth_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("auth_id",auth_id );
		
	}
}
