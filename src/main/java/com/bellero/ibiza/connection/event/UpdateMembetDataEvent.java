/*
 * Builds an "update_linkycrm_member" request that changes only the profile fields passed as
 * non-null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.tool.Utility;

public class UpdateMembetDataEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "update_linkycrm_member";

    public UpdateMembetDataEvent(Context context, String m_id,String name,String email, String password) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        // m_id comes from the argument, while card_num comes from the stored user, so the two can
        // refer to different sources.
        nameValuePairs.put("m_id", m_id);
        nameValuePairs.put("card_num", Utility.getUser(context).card_num);
        // moid is always sent as the fixed string "2", whatever the other arguments are.
        nameValuePairs.put("moid","2");

        // Name, email and password are each put only when non-null, so a partial update sends just
        // the changed fields.
        if(name!=null)
            nameValuePairs.put("name", name);

        if(email!=null)
            nameValuePairs.put("email", email);

        if(password!=null)
            nameValuePairs.put("password", password);
    }
}
