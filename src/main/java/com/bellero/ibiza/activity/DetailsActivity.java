package com.bellero.ibiza.activity;

import android.os.Bundle;

import com.bellero.ibiza.R;

/**
 * Detail page of one title (the "Movie" extra, a model.TagContentObject): hosts
 * fragment.VideoDetailsFragment, which reads the extra from this activity's intent.
 */
public class DetailsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
    }

}
