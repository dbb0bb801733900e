package com.bellero.ibiza.fragment;

import android.app.Fragment;

public class InputCodeFragment extends Fragment {

    public InputCodeFragment() {

    }

    public static InputCodeFragment newInstance() {
        InputCodeFragment fragment = new InputCodeFragment();
        return fragment;
    }
}
