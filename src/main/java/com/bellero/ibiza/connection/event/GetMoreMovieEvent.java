/*
 * Builds a get_entity_file_list request for one tag_id; start is added only when it is non-null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetMoreMovieEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_entity_file_list";
	
	public GetMoreMovieEvent(Context context, String tag_id, String start) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("tag_id", tag_id);
		
		if(start!=null)
			nameValuePairs.put("start", start);
	}
}
