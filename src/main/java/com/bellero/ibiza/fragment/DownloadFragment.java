package com.bellero.ibiza.fragment;

import android.app.Fragment;

public class DownloadFragment extends Fragment {

    public DownloadFragment() {

    }

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        return fragment;
    }
}
