/*
 * Sends a fixed version string for the server's version check instead of reading the installed
 * package version.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class CheckVersionEvent extends BaseConnectionEvent {
	private String API_TYPE = "check_app_version";
	
	public CheckVersionEvent(Context context) {
		mContext  = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("version", "2.1193");
	}
}
