package com.bellero.ibiza.connection.event;

import android.content.Context;

/**
 * Builds a "get_partition" request; the movie_id argument goes out under the key "partition".
 */
public class GetPartitionEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_partition";

    public GetPartitionEvent(Context context,String movie_id) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("partition", movie_id);
    }
}
