/*
 * Screen that only inflates its layout; the TYPE and MOVIE string constants are public and not
 * read within this class.
 */
package com.bellero.ibiza.activity;

import android.os.Bundle;

import com.bellero.ibiza.R;

public class MoreActivity extends BaseActivity {

    public static final String TYPE = "Type";
    public static final String MOVIE = "Movie";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
    }

}
