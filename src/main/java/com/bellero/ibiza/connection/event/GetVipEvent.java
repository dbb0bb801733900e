/*
 * Builds a VIP request that sends a serial number under serial_no, plus the order key and the card
 * number from shared preferences.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetVipEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public GetVipEvent(String serialNo, Context context) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("serial_no", serialNo);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_vip";
	}
}
