/*
 * Builds the parameters for adding a movie file to a member's favorites; all five arguments are
 * put as given, with no null checks.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class AddFavorEvent extends BaseConnectionEvent {
	private String API_TYPE = "add_entity_file_favorites";

	public AddFavorEvent(Context context, String movie_id, String ed_id, String ef_id, String m_id, String card_num) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("movie_id", movie_id);
		nameValuePairs.put("ed_id", ed_id);
		nameValuePairs.put("ef_id", ef_id);
		nameValuePairs.put("m_id", m_id);
		nameValuePairs.put("card_num", card_num);
	}
}
