/*
 * Asks the user for a coupon code in a dialog and, on OK, passes the typed text to a
 * caller-supplied InputCouponCallback before dismissing; Cancel only dismisses.
 */
package com.bellero.ibiza.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bellero.ibiza.R;

public class CouponDialogFragment extends DialogFragment {
    private EditText mCoupon;
    private RelativeLayout mBtnCancel;
    private RelativeLayout mBtnOK;
    private InputCouponCallback mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_coupon_dialog, container);
        mBtnCancel = (RelativeLayout)view.findViewById(R.id.btnCancel);
        mBtnOK = (RelativeLayout)view.findViewById(R.id.btnOK);
        mCoupon = (EditText)view.findViewById(R.id.inputCoupon);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setInputCouponCallback must be called before OK can be tapped, because mCallback
                // is used here without a null check; the text is passed as typed and may be empty.
                mCallback.ConfirmCoupon(mCoupon.getText().toString());
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    public void setInputCouponCallback(InputCouponCallback callback){
        this.mCallback = callback;
    }

    /**
     * Implemented by the host to receive the entered coupon string; it is called from the OK
     * click, before the dialog is dismissed.
     */
    public interface InputCouponCallback{
        void ConfirmCoupon(String coupon);
    }
}
