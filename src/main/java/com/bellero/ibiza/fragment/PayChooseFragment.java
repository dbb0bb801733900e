package com.bellero.ibiza.fragment;

import android.app.Fragment;

public class PayChooseFragment extends Fragment {

    public PayChooseFragment() {

    }

    public static PayChooseFragment newInstance() {
        PayChooseFragment fragment = new PayChooseFragment();
        return fragment;
    }
}
