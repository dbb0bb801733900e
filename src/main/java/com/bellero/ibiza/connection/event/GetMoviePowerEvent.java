/*
 * Builds a get_movie_result_button_power request with the movie and file ids. The constructor
 * reads m_id from the stored user, so a user must be stored, and card_num then comes from
 * httpPost.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class GetMoviePowerEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_result_button_power";
	
	public GetMoviePowerEvent(Context context, String movie_id, String ed_id, String ef_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		nameValuePairs.put("ed_id", ed_id);
		nameValuePairs.put("ef_id", ef_id);
		nameValuePairs.put("m_id", Utility.getUser(context).m_id);
	}
}
