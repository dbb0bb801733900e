/*
 * Title-less dialog that offers VIP access for one movie: it shows the movie's cover and name,
 * with a login button and a close button. The caller supplies the movie through setMovie, which
 * stores it in both mMovie and the arguments bundle. onCreateView reads it back from the
 * arguments. onStart widens the dialog window to the full display width and keeps its current
 * height.
 */
package com.bellero.ibiza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellero.ibiza.LoginActivity;
import com.bellero.ibiza.R;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.tool.MyGoogleAnalytics;

public class VIPADDialogFragment extends DialogFragment {
    private MovieResultObject mMovie;
    private ImageView mCover, mBtnClose;
    private TextView mTitle;
    private RelativeLayout mBtnLogin;
    /**
     * Request code attached when LoginActivity is started for a result.
     */
    private static final int REQUEST_LOGIN = 10001;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyGoogleAnalytics.screenListener(this.getActivity(), "K2");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.fragment_vip_ad_dialog, container, false);
        mCover = (ImageView) rootView.findViewById(R.id.imgCover);
        mBtnClose = (ImageView) rootView.findViewById(R.id.btnClose);
        mTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        mBtnLogin = (RelativeLayout) rootView.findViewById(R.id.btnLogin);
        // Read from the arguments, which the system keeps when it recreates the dialog.
        mMovie = (MovieResultObject) getArguments().getSerializable("movie");

        // An empty movie_file skips loading, so the cover keeps the layout's default image; equals
        // is called on the field, so movie_file is expected to be non-null.
        if (!mMovie.movie_file.equals("")) {
            Picasso.with(getActivity())
                    .load(mMovie.movie_file)
                    .into(mCover);
        }
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then LoginActivity starts with the slide-left
                // transition.
                dismiss();
                Intent i = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(i, REQUEST_LOGIN);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        mTitle.setText(mMovie.movie_name_tw);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so its size can be set here; on a display 1080 pixels wide
        // the dialog becomes 1080 pixels wide, with the height left at its current attribute
        // value.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    public void setMovie(MovieResultObject movie) {
        mMovie = movie;
        // Each call builds a fresh bundle that replaces any earlier arguments. Call it before
        // showing the dialog, since onCreateView reads the movie from the arguments.
        Bundle args = new Bundle();
        args.putSerializable("movie", movie);
        setArguments(args);
    }
}
