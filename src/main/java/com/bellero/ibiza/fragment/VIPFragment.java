package com.bellero.ibiza.fragment;

import android.app.Fragment;

public class VIPFragment extends Fragment {

    public VIPFragment() {

    }

    public static VIPFragment newInstance() {
        VIPFragment fragment = new VIPFragment();
        return fragment;
    }
}
