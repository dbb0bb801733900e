/*
 * Requests the server time; the only parameter is the order key.
 */
package com.bellero.ibiza.connection.event;

public class GetServerTimeEvent extends BaseConnectionEvent {

	public GetServerTimeEvent() {
		nameValuePairs.put("order", getAPIType());
	}

	@Override
	public String getAPIType() {
		return "get_time";
	}
}
