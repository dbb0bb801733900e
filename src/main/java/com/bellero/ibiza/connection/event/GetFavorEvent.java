/*
 * Builds a get_entity_file_favorites request with the movie and file ids; m_id and card_num come
 * from httpPost's stored-user lookup.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetFavorEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_entity_file_favorites";
	
	public GetFavorEvent(Context context, String movie_id, String ed_id, String ef_id, String m_id, String card_num) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		nameValuePairs.put("ed_id", ed_id);
		nameValuePairs.put("ef_id", ef_id);
	}
}
