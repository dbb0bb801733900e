/*
 * Requests the payment icon list, sending the order key and the stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetPaymentIconListEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public GetPaymentIconListEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		// If nothing is stored under card_num, an empty string is sent.
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_payment_icon_list";
	}
}
