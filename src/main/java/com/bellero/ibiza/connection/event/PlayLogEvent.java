/*
 * Logs playback by sending the VodId as adult_id, the Time integer as a decimal string under min,
 * the order key and the stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class PlayLogEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;

	public PlayLogEvent(Context context, String VodId, Integer Time) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
 		nameValuePairs.put("order", getAPIType());
 		nameValuePairs.put("adult_id", VodId);
		// Time 15 becomes "15"; a null Time throws NullPointerException.
		nameValuePairs.put("min", Time.toString());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "play_log";
	}
}
