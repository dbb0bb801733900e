/*
 * Builds a get_movie_play_power request from the movie, performer, issuer and file ids.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class GetMoviePlayEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_play_power";
	
	public GetMoviePlayEvent(Context context, String movie_id, String performer_id, String issuer_id, String ed_id, String ef_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		nameValuePairs.put("performer_id", performer_id);
		nameValuePairs.put("issuer_id", issuer_id);
		nameValuePairs.put("ed_id", ed_id);
		nameValuePairs.put("ef_id", ef_id);
		
		// When a user is stored, this also sends m_id, card_num and token; token is the only one
		// of these that httpPost never adds itself.
		if (Utility.getUser(mContext) != null) {
			nameValuePairs.put("m_id", Utility.getUser(mContext).m_id);
			nameValuePairs.put("card_num", Utility.getUser(mContext).card_num);

			nameValuePairs.put("token", Utility.getUser(mContext).token);
		}
	}
}
