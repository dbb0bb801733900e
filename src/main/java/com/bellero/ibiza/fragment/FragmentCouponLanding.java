/*
 * Shows two buttons, each of which starts CouponActivity with FragmentCouponExchange.KEY_TYPE as
 * an intent extra. The coupon button sends 0 and the serial button sends 1, the same values
 * FragmentCouponExchange uses to choose a referral order or a serial order.
 */
package com.bellero.ibiza.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellero.ibiza.CouponActivity;
import com.bellero.ibiza.R;

public class FragmentCouponLanding extends Fragment implements View.OnClickListener{

    private RelativeLayout mBtnCoupon;
    private RelativeLayout mBtnSerial;
    private Context mContext;
    public static FragmentCouponLanding newInstance(){
        return new FragmentCouponLanding();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        mContext = getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.fragment_coupon_landing, container, false);
        mBtnCoupon = (RelativeLayout) rootView.findViewById(R.id.btn_coupon);
        mBtnSerial  = (RelativeLayout) rootView.findViewById(R.id.btn_serial);
        mBtnCoupon.setOnClickListener(this);
        mBtnSerial.setOnClickListener(this);
        return rootView;
    }
    @Override
    public void onClick(View v) {
        // The exchange fragment's key is used here so that one name carries the user's choice; the
        // clicked view's id decides between 0 and 1, and any other view does nothing.
        if(v.getId() == R.id.btn_coupon){
            Intent intent = new Intent(getActivity(), CouponActivity.class);
            intent.putExtra(FragmentCouponExchange.KEY_TYPE,0);
            getActivity().startActivity(intent);
        }else if(v.getId() == R.id.btn_serial){
            Intent intent = new Intent(getActivity(), CouponActivity.class);
            intent.putExtra(FragmentCouponExchange.KEY_TYPE,1);
            getActivity().startActivity(intent);
        }
    }
}
