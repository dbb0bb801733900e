/*
 * Builds a get_movie_other_related request for one movie_id, which is put as given.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMovieOtherRelatedEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_other_related";
	
	public GetMovieOtherRelatedEvent(Context context, String movie_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
	}
}
