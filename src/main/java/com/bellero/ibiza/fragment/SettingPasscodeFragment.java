/*
 * Lets the user type a new passcode with the on-screen digit keys or the remote and saves it.
 * onCreateView wires the ten digit keys, delete, OK and submit to onClick, and the field's key
 * listener saves on a centre or enter press; onClick edits the field text and keeps the cursor at
 * its end. Every path that stores a code goes through save.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.tool.Utility;

/**
 * New passcode entry, on the passcode keypad: the typed code is stored with
 * Utility.setLockPatternData, then the lock menu comes back.
 */
public class SettingPasscodeFragment extends Fragment implements View.OnClickListener {
    /**
     * A key's index in this array is the digit it types, soft_key_0 at 0 through soft_key_9 at 9,
     * and onClick relies on that order.
     */
    private static final int[] DIGIT_KEYS = {R.id.soft_key_0, R.id.soft_key_1, R.id.soft_key_2, R.id.soft_key_3,
            R.id.soft_key_4, R.id.soft_key_5, R.id.soft_key_6, R.id.soft_key_7, R.id.soft_key_8, R.id.soft_key_9};
    EditText inputPass;

    public SettingPasscodeFragment() {
    }

    public static SettingPasscodeFragment newInstance() {
        return new SettingPasscodeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_lock, container, false);
        inputPass = (EditText) view.findViewById(R.id.inputPass);
        inputPass.setHint(R.string.setting_passcode_hint);
        for (int id : DIGIT_KEYS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.soft_key_del).setOnClickListener(this);
        view.findViewById(R.id.soft_key_ok).setOnClickListener(this);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        inputPass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key down only, so one press saves once rather than on both down and up;
                // returning false still lets the field handle the key.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    save();
                }
                return false;
            }
        });
        inputPass.requestFocus();
        return view;
    }

    @Override
    public void onClick(View view) {
        String code = inputPass.getText().toString();
        switch (view.getId()) {
            case R.id.soft_key_del:
                // Drops the last character: 127 becomes 12; an empty field is left as it is.
                if (code.length() > 0) inputPass.setText(code.substring(0, code.length() - 1));
                break;
            case R.id.soft_key_ok:
            case R.id.btnSubmit:
                save();
                break;
            default:
                // Appends the index of the matching key: with 12 typed, soft_key_7 gives 127. An
                // id that matches no key changes nothing.
                for (int i = 0; i < DIGIT_KEYS.length; i++) {
                    if (DIGIT_KEYS[i] == view.getId()) inputPass.setText(code + i);
                }
                break;
        }
        // Puts the cursor after the last digit, since setText above moves it to the start.
        inputPass.setSelection(inputPass.getText().length());
    }

    /** Stores a typed code and goes back to the lock menu; an empty field stores nothing. */
    private void save() {
        String code = inputPass.getText().toString();
        if (code.isEmpty()) return;
        // The code is stored before the cast on the next line, and that cast needs the host to be
        // a SimpleActivity or it throws ClassCastException.
        Utility.setLockPatternData(getActivity(), code);
        ((SimpleActivity) getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
    }
}
