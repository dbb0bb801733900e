/*
 * Shows a completion screen whose hint text names either a coupon or a serial, chosen by the type
 * passed to newInstance; tapping Done finishes the host activity.
 */
package com.bellero.ibiza.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.R;

public class FragmentCouponDone extends Fragment implements View.OnClickListener {
    private RelativeLayout mBtnDone;
    public static final String KEY_TYPE = "type";
    private TextView mTxtType;
    private int mType = 0;
    /**
     * Stores the type in the arguments bundle so it survives fragment recreation; create the
     * fragment through here, since onCreateView reads getArguments() without a null check.
     */
    public static FragmentCouponDone newInstance(int type){
        FragmentCouponDone fragment = new FragmentCouponDone();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mType = getArguments().getInt(KEY_TYPE);
        View view = inflater.inflate(R.layout.fragment_coupon_done, container, false);
        mTxtType = (TextView)view.findViewById(R.id.txtHint);
        mBtnDone = (RelativeLayout)view.findViewById(R.id.btn_done);
        mBtnDone.setOnClickListener(this);
        // Type 0 fills coupon_content_4 with the coupon wording and type 1 with the serial
        // wording; any other value leaves the layout's own text in txtHint.
        switch (mType){
            case 0:
                mTxtType.setText(getString(R.string.coupon_content_4, getString(R.string.coupon_content_coupon)));
                break;
            case 1:
                mTxtType.setText(getString(R.string.coupon_content_4, getString(R.string.coupon_content_serial)));
                break;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_done){
            // Done finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }
}
