/*
 * Builds a "send_certification_member" request with the given email and an optional m_id.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class SendCertificationEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "send_certification_member";

    public SendCertificationEvent(Context context, String m_id,String email) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);

        // m_id is skipped when null, but email below is put unconditionally.
        if(m_id!=null)
            nameValuePairs.put("m_id",m_id);

        nameValuePairs.put("email",email);
    }
}
