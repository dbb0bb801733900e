/*
 * Puts the fixed order value and the partition argument into the shared nameValuePairs; no user
 * identity fields are added.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

/**
 * Builds a "get_partition" request for one partition.
 */
public class GetPartitionEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_partition";

    public GetPartitionEvent(Context context,String partition) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("partition", partition);
    }
}
