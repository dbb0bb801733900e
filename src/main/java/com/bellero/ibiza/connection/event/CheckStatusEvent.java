/*
 * Builds a use-status-check request carrying just the order key and the stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class CheckStatusEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public CheckStatusEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		// Falls back to an empty string when no card number has been stored.
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "use_status_check";
	}
}
