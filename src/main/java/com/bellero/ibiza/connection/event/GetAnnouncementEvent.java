/*
 * Requests the announcement, sending the order key plus a fixed version value.
 */
package com.bellero.ibiza.connection.event;

public class GetAnnouncementEvent extends BaseConnectionEvent {

	public GetAnnouncementEvent() {
		nameValuePairs.put("order", getAPIType());
		nameValuePairs.put("version", "41");
	}

	@Override
	public String getAPIType() {
		return "get_announcement";
	}
}
