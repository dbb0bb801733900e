/*
 * Logs a movie event by sending the movie id, a caller-supplied time string, the order key and the
 * stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class MovieLogEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;

	public MovieLogEvent(Context context, String movieId, String time) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
 		nameValuePairs.put("order", getAPIType());
 		nameValuePairs.put("movie_id", movieId);
		// time is already a String, so toString returns the same text; a null time throws
		// NullPointerException here.
		nameValuePairs.put("time", time.toString());
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "movie_log";
	}
}
