/*
 * Title-less dialog with a title, a message and a confirm button that only dismisses it. setTitle
 * and setMsg are stored in fields and applied once in onCreateView, so they must be called before
 * the dialog is shown. It inflates the same layout as NormalDialogFragment and also fills
 * txtDialogTitle.
 */
package com.bellero.ibiza.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.ibiza.R;

public class NotifyDialogFragment extends DialogFragment {
    private String mContent;
    private TextView mMsg, mTitle;
    private RelativeLayout mBtnConfirm;
    private String mTitleContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_notify_dialog, container);
        mMsg = (TextView) rootView.findViewById(R.id.txtDialogMsg);
        mTitle = (TextView) rootView.findViewById(R.id.txtDialogTitle);
        mBtnConfirm = (RelativeLayout) rootView.findViewById(R.id.btnConfirm);
        mTitle.setText(mTitleContent);
        mMsg.setText(mContent);
        // Linkify.ALL covers web URLs, email addresses, phone numbers and map addresses.
        mMsg.setAutoLinkMask(Linkify.ALL);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback reaches the caller; closing is the only effect.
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

}
