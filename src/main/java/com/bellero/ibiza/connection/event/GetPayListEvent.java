/*
 * Builds a pay list request whose prodType argument is sent under the pay_type key, together with
 * the order key and stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetPayListEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;

	public GetPayListEvent(String prodType, Context context) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
 		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("pay_type", prodType);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_pay_list";
	}
}
