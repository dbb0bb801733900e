/*
 * Fills the inherited parameter set for removing a movie from favorites: order key, movie id and
 * the card number from shared preferences.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class DeleteFavorEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	public DeleteFavorEvent(Context context, String movieId) {
		mSharedPreference = new SharedPreference(context);
		// Empty string if no card number is stored.
		String cardNum = mSharedPreference.getString("card_num", "");
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("movie_id", movieId);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "delete_favority";
	}
}
