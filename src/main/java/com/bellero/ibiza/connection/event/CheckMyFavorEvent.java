/*
 * Fills the inherited parameter set for a favorite check on one movie, sending the order key, the
 * movie id and the card number read from shared preferences.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class CheckMyFavorEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	public CheckMyFavorEvent(Context context, String movieId) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("movie_id", movieId);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "check_favority";
	}
}
