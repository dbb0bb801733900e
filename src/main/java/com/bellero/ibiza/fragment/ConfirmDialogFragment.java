/*
 * Builds a two-button confirmation dialog whose title, message, button labels and click callbacks
 * are supplied through setters before it is shown. onCreateView copies the stored strings into the
 * views once, so setters called after the view exists do not change what is displayed; each button
 * runs its optional listener and then dismisses the dialog.
 */
package com.bellero.ibiza.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.R;

public class ConfirmDialogFragment extends DialogFragment {
    private TextView mTitle;
    private TextView mMsg;
    private TextView mTxtNegative;
    private TextView mTxtPositive;
    private RelativeLayout mBtnCancel;
    private RelativeLayout mBtnOK;
    private String mTitleContent;
    private String mNegative;
    private String mPositive;
    private String mContent;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_confirm_dialog, container);
        mMsg = (TextView)view.findViewById(R.id.txtDialogMsg);
        mTitle = (TextView)view.findViewById(R.id.txtDialogTitle);
        mTxtNegative = (TextView)view.findViewById(R.id.txtNegative);
        mTxtPositive = (TextView)view.findViewById(R.id.txtPositive);
        mBtnCancel = (RelativeLayout)view.findViewById(R.id.btnCancel);
        mBtnOK = (RelativeLayout)view.findViewById(R.id.btnOK);
        // Strings never set arrive here as null, which TextView shows as empty text.
        mTitle.setText(mTitleContent);
        mMsg.setText(mContent);
        mTxtNegative.setText(mNegative);
        mTxtPositive.setText(mPositive);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still showing; with a
                // null listener the button only closes the dialog.
                if(mPositiveListener != null) mPositiveListener.onClick(view);
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mNegativeListener != null) mNegativeListener.onClick(view);
                dismiss();
            }
        });
        return view;
    }

    public void setMsg(String msg){
        this.mContent = msg;
    }

    public void setTitle(String title){
        this.mTitleContent = title;
    }

    /**
     * Sets the positive button's label and callback together; a null listener keeps the label, but
     * the button then only dismisses.
     */
    public void setPositiveListener(String content, View.OnClickListener listener){
        this.mPositive = content;
        this.mPositiveListener = listener;
    }

    public void setNegativeListener(String content, View.OnClickListener listener){
        this.mNegative = content;
        this.mNegativeListener = listener;
    }
}
