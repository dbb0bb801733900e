/*
 * Requests order status, sending the order key and the card number read from shared preferences.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetOrderStatusEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public GetOrderStatusEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		// Unset card numbers become an empty string.
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "order_status";
	}
}
