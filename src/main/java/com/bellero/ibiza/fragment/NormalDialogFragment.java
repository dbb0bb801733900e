/*
 * Title-less dialog with one message and a single confirm button. setMsg and setOnClickListener
 * must be called before the view is created, because onCreateView applies them once. The button
 * does not dismiss on its own, so the supplied listener decides whether the dialog closes.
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

public class NormalDialogFragment extends DialogFragment {
    private String mContent;
    private TextView mMsg;
    private RelativeLayout mBtnConfirm;
    private View.OnClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_notify_dialog, container);
        mMsg = (TextView) rootView.findViewById(R.id.txtDialogMsg);
        mBtnConfirm = (RelativeLayout) rootView.findViewById(R.id.btnConfirm);
        mMsg.setText(mContent);
        // The caller's listener is attached as-is; with a null listener, tapping confirm does
        // nothing.
        mBtnConfirm.setOnClickListener(mListener);
        return rootView;
    }

    public void setMsg(String msg) {
        mContent = msg;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
