/*
 * Builds a movie detail request from a movie id, a clId and the stored card number, with the order
 * key from getAPIType.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

/**
 * 
 * 取的電影細節內容
 */

public class GetDetailContentEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;

	public GetDetailContentEvent(String vodId, String clId, Context context) {
		mSharedPreference = new SharedPreference(context);
		// Card number defaults to an empty string when unset.
		String cardNum = mSharedPreference.getString("card_num", "");
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("movie_id", vodId);
		nameValuePairs.put("cl_id", clId);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_detial_content";
	}
}
