/*
 * Builds a get_entity_file_result request from the movie, performer and issuer ids, each put as
 * given, including null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetAlbumDetailEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_entity_file_result";
	
	public GetAlbumDetailEvent(Context context, String movieID, String performerID, String issuerID) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movieID);
		nameValuePairs.put("performer_id", performerID);
		nameValuePairs.put("issuer_id", issuerID);

	}
}
