/*
 * Builds a "get_movie_search_list" request; search is always put, while start is put only when
 * non-null.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

public class SearchEvent extends BaseConnectionEvent{

    private String API_TYPE   =  "get_movie_search_list";

    public SearchEvent(Context context,String search,String start) {
        mContext = context;
        nameValuePairs.put("order", API_TYPE);
        nameValuePairs.put("search", search);

        if(start!=null)
            nameValuePairs.put("start",start);
    }
}
