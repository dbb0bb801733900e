/*
 * Title-less dialog that shows one image, loaded by Picasso from the path given to setImagePath.
 * onCreateView reads mPath once, so the path must be set before the dialog is shown. The path is a
 * plain field rather than an argument, so a dialog the system recreates starts with it null.
 */
package com.bellero.ibiza.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.R;

public class ImageDialogFragment extends DialogFragment {
    private String mPath;
    private ImageView mBigImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_img_dialog, container);
        mBigImage = (ImageView) rootView.findViewById(R.id.imgShow);
        Picasso.with(getActivity())
                .load(mPath)
                .into(mBigImage);
        return rootView;
    }

    public void setImagePath(String path) {
        mPath = path;
    }
}
