/*
 * Builds a get_movie_other_related_list request for one movie_id; start is added only when it is
 * non-null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetAlbumOtherRelatedEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_other_related_list";
	
	public GetAlbumOtherRelatedEvent(Context context, String movie_id, String start) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		
		if(start!=null)
			nameValuePairs.put("start", start);
	}
}
