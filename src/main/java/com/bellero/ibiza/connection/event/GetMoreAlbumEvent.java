/*
 * Builds a get_movie_area request for one tag_id, which is put even when it is null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMoreAlbumEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_area";
	
	public GetMoreAlbumEvent(Context context, String tag_id) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("tag_id", tag_id);
	}
}
