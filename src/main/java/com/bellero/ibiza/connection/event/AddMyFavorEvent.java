/*
 * Fills the inherited parameter set for an add-to-favorites request: the order key from
 * getAPIType, the given movie id, and the stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

/**
 * 加入我的收藏
 * 
 */
public class AddMyFavorEvent extends BaseConnectionEvent {

	public AddMyFavorEvent(Context context, String movieId) {
		SharedPreference sharedPreference = new SharedPreference(context);
		// A missing card number is sent as an empty string.
		String cardNum = sharedPreference.getString("card_num", "");
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("movie_id", movieId);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "add_favority";
	}
}
