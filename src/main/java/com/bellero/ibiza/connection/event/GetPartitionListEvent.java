/*
 * Builds a request whose only parameter is the fixed order value "get_partition_list", with no
 * user or paging fields.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class GetPartitionListEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_partition_list";

    public GetPartitionListEvent(Context context) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
    }
}
