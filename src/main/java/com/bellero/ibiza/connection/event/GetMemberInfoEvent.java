/*
 * Requests member information with the order key, the stored card number, and the BOX_TYPE value
 * under box_type.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetMemberInfoEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public GetMemberInfoEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("card_num", cardNum);
		// Of these event classes, only this one adds a box_type value.
		nameValuePairs.put("box_type", BOX_TYPE);
	}

	@Override
	public String getAPIType() {
		return "get_member_info";
	}
}
