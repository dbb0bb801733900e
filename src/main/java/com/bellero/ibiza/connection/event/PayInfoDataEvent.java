/*
 * Requests pay info with the order key and the card number read from shared preferences.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class PayInfoDataEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public PayInfoDataEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		// An empty string is sent when no card number is stored.
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_pay_info";
	}
}
