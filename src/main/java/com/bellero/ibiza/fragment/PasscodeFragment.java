/*
 * Passcode entry screen: digits reach inputPass from an on-screen keypad of ImageViews or from the
 * keyboard, and the text is compared with Utility.getLockPatternData. The same check runs from
 * three places: Enter or D-pad center on the field, the keypad's ok key, and btnSubmit. On a
 * match, the type read from the arguments chooses the outcome: finish the host with RESULT_OK,
 * open SettingPasscodeFragment, or flip the stored lock flag and return to
 * PasscodeLandingFragment. A mismatch shows the lock_error toast. The type is read in
 * onViewCreated, before any of these handlers can run.
 */
package com.bellero.ibiza.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.tool.Utility;

public class PasscodeFragment extends Fragment {
    /**
     * Argument key for the action type, written by newInstance(int) and read back in
     * onViewCreated.
     */
    private static final String KEY_TYPE="TYPE";
    @BindView(R.id.inputPass)
    EditText inputPass;
    @BindView(R.id.soft_key_1)
    ImageView soft_1;
    @BindView(R.id.soft_key_2)
    ImageView soft_2;
    @BindView(R.id.soft_key_3)
    ImageView soft_3;
    @BindView(R.id.soft_key_4)
    ImageView soft_4;
    @BindView(R.id.soft_key_5)
    ImageView soft_5;
    @BindView(R.id.soft_key_6)
    ImageView soft_6;
    @BindView(R.id.soft_key_7)
    ImageView soft_7;
    @BindView(R.id.soft_key_8)
    ImageView soft_8;
    @BindView(R.id.soft_key_9)
    ImageView soft_9;
    @BindView(R.id.soft_key_0)
    ImageView soft_0;
    @BindView(R.id.soft_key_del)
    ImageView soft_del;
    @BindView(R.id.soft_key_ok)
    ImageView soft_ok;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    // 0 = unlock and finish, 1 = toggle the lock, 2 = change the passcode
    private int mType=0;
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; the type
     * travels in the arguments instead.
     */
    public PasscodeFragment() {
    }

    /**
     * Creates the fragment with no arguments, so the type stays 0 and a correct passcode finishes
     * the host.
     */
    public static PasscodeFragment newInstance() {
        return new PasscodeFragment();
    }
    /**
     * Stores the type in the argument bundle so it survives the framework rebuilding the fragment;
     * for example, newInstance(1) makes a correct passcode toggle the lock.
     */
    public static PasscodeFragment newInstance(int type) {
        PasscodeFragment fragment=new PasscodeFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(KEY_TYPE,type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        View view = inflater.inflate(R.layout.view_fragment_lock, container, false);
        // Fills the @BindView fields and wires the @OnClick methods; every handler below depends
        // on this having run first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the type stays 0, and a bundle without the key also gives 0 from
        // getInt.
        if (getArguments()!=null){
            mType= getArguments().getInt(KEY_TYPE);
        }
        // Focus goes to the field so that hardware Enter and D-pad events reach the key listener
        // below.
        inputPass.requestFocus();
        inputPass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // This listener returns false even on a match, so the EditText still handles the
                // key itself. Only the key down runs the check, so one press runs the match once.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Exact string comparison, so a prefix such as 123 against a stored 1234 fails
                    // and shows lock_error.
                    if(Utility.getLockPatternData(getActivity()).equals(inputPass.getText().toString())){
                        // A type other than 0, 1 or 2 matches no case, so a correct passcode then
                        // does nothing.
                        switch (mType){
                            // Type 0 returns RESULT_OK with an empty intent to whichever activity
                            // started the host for a result, then closes it.
                            case 0:
                                Intent intent = new Intent();
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                                break;

                            // The cast requires the host to be a SimpleActivity; any other host
                            // throws ClassCastException.
                            case 2:
                                ((SimpleActivity)getActivity()).switchFragment(SettingPasscodeFragment.newInstance());
                                break;
                            case 1:
                                // Type 1 reads the flag, stores its opposite, then reads it back
                                // to choose the toast; for example, off becomes on and on_lock is
                                // shown.
                                boolean lockSetting=Utility.getLockPatternIsOn(getActivity());
                                Utility.setLockPatternIsOn(getActivity(), !lockSetting);
                                ((SimpleActivity)getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                                if(Utility.getLockPatternIsOn(getActivity())){
                                    Toast.makeText(getActivity(),R.string.on_lock,Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getActivity(),R.string.off_lock,Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    }else{
                        Toast.makeText(getActivity(),getString(R.string.lock_error),Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    @OnClick({R.id.soft_key_1, R.id.soft_key_2, R.id.soft_key_3, R.id.soft_key_4, R.id.soft_key_5,
            R.id.soft_key_6, R.id.soft_key_7, R.id.soft_key_8, R.id.soft_key_9, R.id.soft_key_0,
            R.id.soft_key_ok, R.id.soft_key_del})
    public void onClick(ImageView view) {
        switch (view.getId()) {
            case R.id.soft_key_0:
                // Appending rebuilds the whole text, so 12 plus key 3 gives 123; setText resets
                // the cursor, and the line after the switch moves it back to the end.
                inputPass.setText(inputPass.getText().toString() + "0");
                break;
            case R.id.soft_key_1:
                inputPass.setText(inputPass.getText().toString() + "1");
                break;
            case R.id.soft_key_2:
                inputPass.setText(inputPass.getText().toString() + "2");
                break;
            case R.id.soft_key_3:
                inputPass.setText(inputPass.getText().toString() + "3");
                break;
            case R.id.soft_key_4:
                inputPass.setText(inputPass.getText().toString() + "4");
                break;
            case R.id.soft_key_5:
                inputPass.setText(inputPass.getText().toString() + "5");
                break;
            case R.id.soft_key_6:
                inputPass.setText(inputPass.getText().toString() + "6");
                break;
            case R.id.soft_key_7:
                inputPass.setText(inputPass.getText().toString() + "7");
                break;
            case R.id.soft_key_8:
                inputPass.setText(inputPass.getText().toString() + "8");
                break;
            case R.id.soft_key_9:
                inputPass.setText(inputPass.getText().toString() + "9");
                break;
            case R.id.soft_key_del:
                // On an empty field the delete key does nothing; without this check, substring(0,
                // -1) would throw.
                if (inputPass.getText().length()==0)break;
                // Keeps all but the last character, so 123 becomes 12.
                inputPass.setText(inputPass.getText().toString().substring(0, inputPass.getText().length() - 1));
                break;
            case R.id.soft_key_ok:
                // Same check and outcomes as the key listener in onViewCreated and the submit
                // button; a change to one of the three paths must be repeated in the other two.
                if(Utility.getLockPatternData(getActivity()).equals(inputPass.getText().toString())){
                    switch (mType) {
                        case 0:
                            Intent intent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            break;

                        case 2:
                            ((SimpleActivity)getActivity()).switchFragment(SettingPasscodeFragment.newInstance());
                            break;
                        case 1:
                            boolean lockSetting=Utility.getLockPatternIsOn(getActivity());
                            Utility.setLockPatternIsOn(getActivity(), !lockSetting);
                            ((SimpleActivity)getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                            if(Utility.getLockPatternIsOn(getActivity())){
                                Toast.makeText(getActivity(),R.string.on_lock,Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getActivity(),R.string.off_lock,Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }

                }else{
                    Toast.makeText(getActivity(),getString(R.string.lock_error),Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every key, including an empty delete and a successful ok, so the cursor
        // always sits after the last digit.
        inputPass.setSelection(inputPass.getText().toString().length());
    }


    @OnClick(R.id.btnSubmit)
    public void onClick() {
        if(Utility.getLockPatternData(getActivity()).equals(inputPass.getText().toString())){
            switch (mType) {
                case 0:
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;

                case 2:
                    ((SimpleActivity)getActivity()).switchFragment(SettingPasscodeFragment.newInstance());
                    break;
                case 1:
                    boolean lockSetting=Utility.getLockPatternIsOn(getActivity());
                    Utility.setLockPatternIsOn(getActivity(), !lockSetting);
                    ((SimpleActivity)getActivity()).switchFragment(PasscodeLandingFragment.newInstance());
                    if(Utility.getLockPatternIsOn(getActivity())){
                        Toast.makeText(getActivity(),R.string.on_lock,Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(),R.string.off_lock,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }else{
            // A mismatch keeps the typed text, so the user has to delete digits before trying
            // again.
            Toast.makeText(getActivity(),getString(R.string.lock_error),Toast.LENGTH_SHORT).show();
        }
    }
}
