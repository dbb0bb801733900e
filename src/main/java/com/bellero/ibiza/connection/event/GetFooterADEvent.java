package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.SharedPreference;

public class GetFooterADEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;

	/**
	 * vodId is sent under the "movie_id" key alongside the tag id, with the stored card number or
	 * an empty string.
	 */
	public GetFooterADEvent(String tagId, String vodId, Context context) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("tag_id", tagId);
		nameValuePairs.put("movie_id", vodId);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "get_footer_ad";
	}
}
