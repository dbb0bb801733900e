/*
 * Builds a "read_certification_member" request that can identify the member by phone, by email, or
 * by both.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class ReadCertificationStatusEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "read_certification_member";

    public ReadCertificationStatusEvent(Context context, String email,String phone) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);

        // Phone and email are each put only when non-null; if both are null, the request carries
        // nothing but the order value.
        if(phone!=null)
            nameValuePairs.put("phone",phone);

        if(email!=null)
            nameValuePairs.put("email",email);

    }
}
