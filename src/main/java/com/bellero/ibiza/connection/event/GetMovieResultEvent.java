/*
 * Builds a get_movie_result request from the movie, performer, issuer and file ids, each put as
 * given, including null; user fields come from httpPost.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMovieResultEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_result";
	
	public GetMovieResultEvent(Context context, String movie_id, String performer_id, String issuer_id, String ed_id, String ef_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		nameValuePairs.put("performer_id", performer_id);
		nameValuePairs.put("issuer_id", issuer_id);
		nameValuePairs.put("ed_id", ed_id);
		nameValuePairs.put("ef_id", ef_id);
	}
}
