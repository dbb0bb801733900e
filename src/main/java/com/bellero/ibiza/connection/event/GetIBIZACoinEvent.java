/*
 * Builds a get_ibiza_coin request whose only own parameter is the order name.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetIBIZACoinEvent extends BaseConnectionEvent {

	private String API_TYPE = "get_ibiza_coin";

	public GetIBIZACoinEvent(Context context) {
		mContext = context;

		nameValuePairs.put("order", API_TYPE);
	}
}
