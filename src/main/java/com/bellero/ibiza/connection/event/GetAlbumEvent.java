/*
 * Builds a get_movie_list request; tag_id, type_id and start are each optional and are left out of
 * the map when null, so no key is sent.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetAlbumEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_movie_list";
	
	public GetAlbumEvent(Context context, String tag_id, String type_id, String start) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		
		if(tag_id!=null)
			nameValuePairs.put("tag_id", tag_id);

		if(type_id!=null)
			nameValuePairs.put("type_id", type_id);

		if(start!=null)
			nameValuePairs.put("start", start);
		

	}
}
