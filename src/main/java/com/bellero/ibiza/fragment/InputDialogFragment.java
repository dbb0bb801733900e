/*
 * Title-less dialog with a title, a message, a text field and two buttons. Callers set the texts
 * and listeners through the setters before showing it, and onCreateView copies them into the views
 * once. Each button runs its listener, if one was given, and then dismisses, so a listener can
 * still read the typed text through getInputData.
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
import android.widget.TextView;

import com.bellero.ibiza.R;

public class InputDialogFragment extends DialogFragment {
    private String mContent;
    private TextView mMsg, mTitle, mTxtNegative, mTxtPositive;
    private RelativeLayout mBtnOK, mBtnCancel;
    private String mTitleContent;
    private String mPositive, mNegative;
    private View.OnClickListener mPositiveListener, mNegativeListener;
    private EditText mInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_input_dialog, container);
        mMsg = (TextView) rootView.findViewById(R.id.txtDialogMsg);
        mTitle = (TextView) rootView.findViewById(R.id.txtDialogTitle);
        mTxtNegative = (TextView) rootView.findViewById(R.id.txtNegative);
        mTxtPositive = (TextView) rootView.findViewById(R.id.txtPositive);
        mInput = (EditText) rootView.findViewById(R.id.inputData);
        mBtnCancel = (RelativeLayout) rootView.findViewById(R.id.btnCancel);
        mBtnOK = (RelativeLayout) rootView.findViewById(R.id.btnOK);
        mTitle.setText(mTitleContent);
        mMsg.setText(mContent);
        mTxtNegative.setText(mNegative);
        mTxtPositive.setText(mPositive);
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses the dialog.
                if (mPositiveListener != null)
                    mPositiveListener.onClick(v);
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null)
                    mNegativeListener.onClick(v);
                dismiss();
            }
        });

        return rootView;
    }

    public void setMsg(String msg) {
        mContent = msg;
    }

    public void setTitle(String title) {
        mTitleContent = title;
    }

    /**
     * Reads the EditText directly, so it works only after onCreateView has run; before that mInput
     * is null.
     */
    public String getInputData() {
        return mInput.getText().toString();
    }

    /**
     * The label and callback are stored together and read only in onCreateView, so calling this
     * after the dialog is shown does not change the button.
     */
    public void setPositiveListener(String content, View.OnClickListener listener) {
        mPositive = content;
        mPositiveListener = listener;
    }

    public void setNegativeListener(String content, View.OnClickListener listener) {
        mNegative = content;
        mNegativeListener = listener;
    }
}
