/*
 * Lock settings screen with two rows: laySwitch with btnSwitch to turn the lock on or off, and
 * layChange with btnChange to change the passcode. text1 and the selected state of btnSwitch
 * mirror the flag from Utility.getLockPatternIsOn. When focus moves between the two buttons, the
 * selected row moves with it, playing scaleanim on that row and beforeanim on the other. A click
 * opens PasscodeFragment with the matching type, so the passcode is asked for before either
 * action.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.SimpleActivity;
import com.bellero.ibiza.tool.Utility;

public class PasscodeLandingFragment extends Fragment implements  View.OnFocusChangeListener{
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.laySwitch)
    LinearLayout laySwitch;
    @BindView(R.id.btnSwitch)
    Button btnSwitch;
    @BindView(R.id.layChange)
    LinearLayout layChange;
    @BindView(R.id.btnChange)
    Button btnChange;
    /**
     * Loaded once in onViewCreated and shared by both rows; onFocusChange needs them set before
     * focus can move.
     */
    Animation scaleAnimation;
    Animation beforeAnimation;
    public PasscodeLandingFragment() {
    }
    public static PasscodeLandingFragment newInstance() {
        return new PasscodeLandingFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_passcoe_landing, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Utility.getLockPatternIsOn(getActivity())) {
            text1.setText(R.string.lock_open);
        } else {
            text1.setText(R.string.lock_close);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utility.getLockPatternIsOn(getActivity())) {
            text1.setText(R.string.lock_open);
        } else {
            text1.setText(R.string.lock_close);
        }
        // The animations and the initial selection are set before the focus listeners are attached
        // below, because those listeners use both animations.
        scaleAnimation= AnimationUtils.loadAnimation(getActivity(),R.anim.scaleanim);
        beforeAnimation= AnimationUtils.loadAnimation(getActivity(),R.anim.beforeanim);
        // The switch row starts focused, selected and enlarged, while the change row starts
        // unselected.
        laySwitch.requestFocus();
        laySwitch.setSelected(true);
        laySwitch.startAnimation(scaleAnimation);
        layChange.setSelected(false);
        if (Utility.getLockPatternIsOn(getActivity())) {
            btnSwitch.setSelected(true);
        } else {
            btnSwitch.setSelected(false);
        }
        btnSwitch.setOnFocusChangeListener(this);
        btnChange.setOnFocusChangeListener(this);

    }

    @OnClick({R.id.btnChange, R.id.btnSwitch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnChange:
                 // 2 = change the passcode
                 ((SimpleActivity)getActivity()).switchFragment(PasscodeFragment.newInstance(2));
                break;
            case R.id.btnSwitch:
                // 1 = toggle the lock
                ((SimpleActivity)getActivity()).switchFragment(PasscodeFragment.newInstance(1));
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not read, so a button runs its branch both when it gains and when it loses
        // focus. The btnChange branch enlarges layChange and shrinks laySwitch, and btnSwitch does
        // the reverse.
        switch (v.getId()) {
            case R.id.btnChange:
                laySwitch.startAnimation(beforeAnimation);
                layChange.startAnimation(scaleAnimation);
                laySwitch.setSelected(false);
                layChange.setSelected(true);
                // Keeps the selected state of btnSwitch matching the stored flag after the
                // selected row changes.
                if (Utility.getLockPatternIsOn(getActivity())) {
                    btnSwitch.setSelected(true);
                } else {
                    btnSwitch.setSelected(false);
                }
                break;
            case R.id.btnSwitch:
                laySwitch.setSelected(true);
                layChange.setSelected(false);
                laySwitch.startAnimation(scaleAnimation);
                layChange.startAnimation(beforeAnimation);
                break;
        }
    }
}
