/*
 * Dialog that shows the text given to newInstance under the terms title, with an OK button that
 * only closes it.
 */
package com.bellero.ibiza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.bellero.ibiza.R;

/**
 * Shows the service terms text.
 */
public class TermsFragment extends DialogFragment {

    private static final String CONTENT = "content";

    /**
     * The text goes into the arguments Bundle, which the system keeps when it recreates the
     * fragment, so onCreateDialog reads it from there.
     */
    public static TermsFragment newInstance(String content) {
        TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.main_tag_terms)
                .setMessage(getArguments().getString(CONTENT))
                .setPositiveButton(R.string.dialog_ok, null)
                .create();
    }
}
