/*
 * Builds a get_movie_tag_list request; movie_id is added only when it is non-null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMovieTagListEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_tag_list";
	
	public GetMovieTagListEvent(Context context, String movie_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);

		if(movie_id!=null)
			nameValuePairs.put("movie_id", movie_id);

	}
}
