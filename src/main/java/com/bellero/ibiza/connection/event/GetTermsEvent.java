/*
 * Requests the service terms, sending only the order key.
 */
package com.bellero.ibiza.connection.event;

public class GetTermsEvent extends BaseConnectionEvent {

	public GetTermsEvent() {
		nameValuePairs.put("order", getAPIType());
	}

	@Override
	public String getAPIType() {
		return "get_service_terms";
	}
}
