/*
 * Builds the request that checks a verification code for a member and email; all three values are
 * put as given.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class CheckCertificationEvent  extends BaseConnectionEvent {
	private String API_TYPE = "v_code_check";
	
	public CheckCertificationEvent(Context context, String m_id,String v_code,String email){
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("m_id", m_id);
		nameValuePairs.put("v_code",v_code);
		nameValuePairs.put("email",email);
	}
	
}
