package com.bellero.ibiza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bellero.ibiza.tool.Utility;

/**
 * Phone main screen: a tab bar at the bottom and, above it, one of the tab fragments at a time.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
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

        showTab(R.id.tabMain);
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    private void showTab(int id) {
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
