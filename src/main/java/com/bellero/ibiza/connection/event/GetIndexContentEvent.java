/*
 * Requests the index content, sending the order key and the card number saved in shared
 * preferences.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetIndexContentEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public GetIndexContentEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		// An empty string is sent if no card number was saved.
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_index_content";
	}
}
