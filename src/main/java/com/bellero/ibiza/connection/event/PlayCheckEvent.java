/*
 * Builds a play check request in which the VodId argument is sent under the adult_id key, with the
 * order key and stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class PlayCheckEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;

	public PlayCheckEvent(Context context, String VodId) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
 		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("adult_id", VodId);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "play_check";
	}
}
