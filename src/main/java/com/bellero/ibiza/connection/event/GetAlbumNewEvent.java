/*
 * Builds a get_movie_new_list request whose only own parameter is the order name.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetAlbumNewEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_new_list";
	
	
	public GetAlbumNewEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
	}
}
