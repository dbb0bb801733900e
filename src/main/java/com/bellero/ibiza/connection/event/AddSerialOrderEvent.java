/*
 * Builds a serial order request carrying the serial number and the member's m_id and card_num,
 * each put as given.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class AddSerialOrderEvent extends BaseConnectionEvent {
	private String API_TYPE = "add_serial_order";

	public AddSerialOrderEvent(Context context, String m_id, String card_num, String serial_no) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("serial_no", serial_no);
		nameValuePairs.put("m_id", m_id);
		nameValuePairs.put("card_num", card_num);
	}
}
