/*
 * Screen that only sets its search layout on creation; all other behavior comes from BaseActivity.
 */
package com.bellero.ibiza.activity;

import android.os.Bundle;

import com.bellero.ibiza.R;

public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
}
