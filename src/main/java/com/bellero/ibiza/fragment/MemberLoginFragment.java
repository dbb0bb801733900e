package com.bellero.ibiza.fragment;

import android.app.Fragment;

public class MemberLoginFragment extends Fragment {

    public MemberLoginFragment() {

    }

    public static MemberLoginFragment newInstance() {
        MemberLoginFragment fragment = new MemberLoginFragment();
        return fragment;
    }
}
