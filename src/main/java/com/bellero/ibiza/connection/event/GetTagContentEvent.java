/*
 * Requests content for one tag: the key argument goes out as tag_id, alongside the order key and
 * the stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetTagContentEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public GetTagContentEvent(String key, Context context) {
		mSharedPreference = new SharedPreference(context);
		// Empty string when no card is stored.
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("tag_id", key);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_tag_content";
	}
}
