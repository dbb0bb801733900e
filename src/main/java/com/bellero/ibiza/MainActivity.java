/*
 * Runs the phone's tabbed main screen. Each tab click goes to onClick, which normally shows the
 * tab's fragment through showTab. For the my-data tab with no stored user, it opens LoginActivity
 * for a result instead, and a RESULT_OK login then shows that tab. showTab swaps the fragment in
 * layContent and marks only the matching tab as selected. logout clears the stored user and
 * returns to the home tab.
 */
package com.bellero.ibiza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bellero.ibiza.fragment.FragmentCategory;
import com.bellero.ibiza.fragment.FragmentMain;
import com.bellero.ibiza.fragment.FragmentMyData;
import com.bellero.ibiza.fragment.FragmentPerformer;
import com.bellero.ibiza.tool.Utility;

/**
 * Phone main screen: a tab bar at the bottom and, above it, one of the tab fragments at a time.
 * A guest who opens "my data" signs in first.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_LOGIN = 1;

    private TextView mTabMain;
    private TextView mTabCategory;
    private TextView mTabPerformer;
    private TextView mTabMyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone);

        mTabMain = (TextView) findViewById(R.id.tabMain);
        mTabCategory = (TextView) findViewById(R.id.tabCategory);
        mTabPerformer = (TextView) findViewById(R.id.tabPerformer);
        mTabMyData = (TextView) findViewById(R.id.tabMyData);

        mTabMain.setOnClickListener(this);
        mTabCategory.setOnClickListener(this);
        mTabPerformer.setOnClickListener(this);
        mTabMyData.setOnClickListener(this);

        // Runs on every creation, a restored one included, so the screen opens on the home tab
        // each time.
        showTab(R.id.tabMain);
    }

    @Override
    public void onClick(View v) {
        // A null from Utility.getUser marks a guest; the other tabs need no sign-in.
        if (v.getId() == R.id.tabMyData && Utility.getUser(this) == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            showTab(v.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the current tab in place.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            showTab(R.id.tabMyData);
        }
    }

    /**
     * A fresh fragment is built on each call, and any id other than the three named tabs falls
     * back to FragmentMain.
     */
    private void showTab(int id) {
        Fragment fragment;
        if (id == R.id.tabCategory) {
            fragment = FragmentCategory.newInstance();
        } else if (id == R.id.tabPerformer) {
            fragment = FragmentPerformer.newInstance();
        } else if (id == R.id.tabMyData) {
            fragment = FragmentMyData.newInstance();
        } else {
            fragment = FragmentMain.newInstance();
        }
        // commitNow puts the new fragment in place before the tab states below change.
        getSupportFragmentManager().beginTransaction().replace(R.id.layContent, fragment).commitNow();

        // Each tab is selected only when its id matches. For one of the four tab ids exactly one
        // tab is selected; for any other id none is.
        mTabMain.setSelected(id == R.id.tabMain);
        mTabCategory.setSelected(id == R.id.tabCategory);
        mTabPerformer.setSelected(id == R.id.tabPerformer);
        mTabMyData.setSelected(id == R.id.tabMyData);
    }

    /** Signs the member out and goes back to the home tab as a guest. */
    public void logout() {
        Utility.setUser(this, null);
        showTab(R.id.tabMain);
    }
}
