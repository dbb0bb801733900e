/*
 * Shows a three-row settings panel driven by the D-pad: interface language, subtitles on or off,
 * and subtitle language. onCreateView reads the stored values through Utility, turns stored
 * language IDs into positions 0 to 2 that index Utility.LANGUANG_SETTING_ARRAY, and shows them.
 * onFocusChange restyles the rows through setButtonColor, and onKey cycles the value of the row
 * that gets a left or right press. The subtitle switch is saved at once, but both language
 * positions are only written back in onDestroy. When the interface language differs from the one
 * read at start, onDestroy also applies a new locale and restarts MainActivity.
 */
package com.bellero.ibiza.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellero.ibiza.R;
import com.bellero.ibiza.activity.MainActivity;
import com.bellero.ibiza.tool.Utility;

import java.util.Locale;

/**
 * The fragment is the focus and key listener for all three rows, so both callbacks switch on the
 * view ID to tell the rows apart.
 */
public class LanguageSettingFragment extends Fragment implements View.OnFocusChangeListener, View.OnKeyListener {

    @BindView(R.id.setting_1_button)
    RelativeLayout LanguageButton;

    @BindView(R.id.setting_1_title)
    TextView LanguageTitle;

    @BindView(R.id.setting_1_content)
    TextView LanguageContent;

    @BindView(R.id.setting_1_back)
    ImageView LanguageBackImageView ;

    @BindView(R.id.setting_1_next)
    ImageView LanguageNextImageView;

    @BindView(R.id.setting_2_button)
    RelativeLayout SubTitleButton;

    @BindView(R.id.setting_2_title)
    TextView SubTitleTitle;

    @BindView(R.id.setting_2_content)
    TextView SubTitleContent;

    @BindView(R.id.setting_2_back)
    ImageView SubTitleBackImageView ;

    @BindView(R.id.setting_2_next)
    ImageView SubTitleNextImageView ;

    @BindView(R.id.setting_3_button)
    RelativeLayout SubTitleLanguangButton;

    @BindView(R.id.setting_3_title)
    TextView SubTitleLanguangTitle;

    @BindView(R.id.setting_3_content)
    TextView SubTitleLanguangContent;

    @BindView(R.id.setting_3_back)
    ImageView SubTitleLanguangBackImageView ;

    @BindView(R.id.setting_3_next)
    ImageView SubTitleLanguangNextImageView ;


    /**
     * Index into the language arrays for the interface language, kept within 0 to 2 by the
     * wrap-around in onKey.
     */
    int mLanguageSettingPos = 0;
    boolean mSubTitleIsOn = true;
    /**
     * Same kind of index as mLanguageSettingPos, for the subtitle language row.
     */
    int mSubTitleLanguageSettingPos = 0;
    /**
     * Interface language ID as stored when the view was created; onDestroy compares it with the
     * chosen code to decide whether to save and switch locale.
     */
    int tempSLID = -1;

    public static LanguageSettingFragment newInstance(){
        return new LanguageSettingFragment();
    }


    public LanguageSettingFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_setting_language, container,false);
        // Binding has to come before the listener and text calls below, because it fills the
        // fields they use.
        ButterKnife.bind(this,view);

        LanguageButton.setOnFocusChangeListener(this);
        SubTitleButton.setOnFocusChangeListener(this);
        SubTitleLanguangButton.setOnFocusChangeListener(this);

        LanguageButton.setOnKeyListener(this);
        SubTitleButton.setOnKeyListener(this);
        SubTitleLanguangButton.setOnKeyListener(this);

        // The stored ID is read as a string and parsed; Integer.valueOf throws
        // NumberFormatException if it is not numeric.
        tempSLID = Integer.valueOf(Utility.getSLID(getActivity()));

        mLanguageSettingPos = convertToSelectPos(Integer.valueOf(Utility.getSLID(getActivity())));
        mSubTitleIsOn = Utility.getSubTitleIsOn(getActivity());
        // The subtitle language is already an int, so it goes straight to convertToSelectPos.
        mSubTitleLanguageSettingPos = convertToSelectPos(Utility.getSubTitleLanguageSetting(getActivity()));

        // Each label is looked up by position, so position order and the order of
        // LANGUANG_SETTING_ARRAY have to match.
        LanguageContent.setText(Utility.LANGUANG_SETTING_ARRAY[mLanguageSettingPos]);
        SubTitleContent.setText(mSubTitleIsOn ? R.string.on : R.string.off);
        SubTitleLanguangContent.setText(Utility.LANGUANG_SETTING_ARRAY[mSubTitleLanguageSettingPos]);

        return view;
    }

    /**
     * Maps a stored language ID to its list position: 1 gives 0, 3 gives 1, 4 gives 2, and any
     * other ID gives -1.
     */
    private int convertToSelectPos(int languageID){
        switch (languageID){
            case 1:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
        }
        return -1;

    }

    /**
     * Runs both when a row gains and when it loses focus, but ignores hasFocus: the row that
     * reports is drawn highlighted and the other two plain.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()){
            case R.id.setting_1_button:
                setButtonColor(R.id.setting_1_button,true);
                setButtonColor(R.id.setting_2_button,false);
                setButtonColor(R.id.setting_3_button,false);
                break;
            case R.id.setting_2_button:
                setButtonColor(R.id.setting_1_button,false);
                setButtonColor(R.id.setting_2_button,true);
                setButtonColor(R.id.setting_3_button,false);
                break;
            case R.id.setting_3_button:
                setButtonColor(R.id.setting_1_button,false);
                setButtonColor(R.id.setting_2_button,false);
                setButtonColor(R.id.setting_3_button,true);
                break;
        }

    }

    /**
     * Draws one row as selected (white background, bg_vip text, pink arrows) or unselected
     * (buttonsplash background, white text, white arrows); IDs other than the three rows change
     * nothing.
     */
    private void setButtonColor(int id , boolean state){
        switch (id){
            case R.id.setting_1_button:
                if (state) {
                    LanguageButton.setBackgroundColor(Color.WHITE);
                } else {
                    LanguageButton.setBackgroundResource(R.drawable.buttonsplash);
                }
                LanguageTitle.setTextColor(state ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                LanguageContent.setTextColor(state ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                LanguageBackImageView.setImageResource(state ? R.drawable.ic_arrow_back_pink : R.drawable.ic_arrow_back_white);
                LanguageNextImageView.setImageResource(state ? R.drawable.ic_arrow_next_pink : R.drawable.ic_arrow_next_white);
                break;
            case R.id.setting_2_button:
                if (state) {
                    SubTitleButton.setBackgroundColor(Color.WHITE);
                } else {
                    SubTitleButton.setBackgroundResource(R.drawable.buttonsplash);
                }
                SubTitleTitle.setTextColor(state ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleContent.setTextColor(state ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleBackImageView.setImageResource(state ? R.drawable.ic_arrow_back_pink : R.drawable.ic_arrow_back_white);
                SubTitleNextImageView.setImageResource(state ? R.drawable.ic_arrow_next_pink : R.drawable.ic_arrow_next_white);
                break;
            case R.id.setting_3_button:
                if (state) {
                    SubTitleLanguangButton.setBackgroundColor(Color.WHITE);
                } else {
                    SubTitleLanguangButton.setBackgroundResource(R.drawable.buttonsplash);
                }
                SubTitleLanguangTitle.setTextColor(state ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleLanguangContent.setTextColor(state ? getResources().getColor(R.color.bg_vip) : Color.WHITE);
                SubTitleLanguangBackImageView.setImageResource(state ? R.drawable.ic_arrow_back_pink : R.drawable.ic_arrow_back_white);
                SubTitleLanguangNextImageView.setImageResource(state ? R.drawable.ic_arrow_next_pink : R.drawable.ic_arrow_next_white);
                break;
        }

    }

    /**
     * Acts only on ACTION_DOWN of D-pad left or right, and returns true then to consume the event.
     * Other keys, key-up events and other views return false, so default handling such as moving
     * focus up or down still happens.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        switch (view.getId()){
            case R.id.setting_1_button:
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    // Wraps around: from position 0, left gives -1, which becomes 2; from 2, right
                    // gives 3, which becomes 0.
                    mLanguageSettingPos--;
                    if(mLanguageSettingPos<0){
                        mLanguageSettingPos = 2;
                    }
                    LanguageContent.setText(Utility.LANGUANG_SETTING_ARRAY[mLanguageSettingPos]);
                    return true;
                } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    mLanguageSettingPos++;
                    if(mLanguageSettingPos>2){
                        mLanguageSettingPos = 0;
                    }
                    LanguageContent.setText(Utility.LANGUANG_SETTING_ARRAY[mLanguageSettingPos]);
                    return true;
                }
                break;
            case R.id.setting_2_button:
                if((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    // Either direction toggles, since there are only two states; unlike the
                    // language rows, this value is saved right away.
                    mSubTitleIsOn = !mSubTitleIsOn;
                    SubTitleContent.setText(mSubTitleIsOn ? R.string.on : R.string.off);
                    Utility.setSubTitleIsOn(getActivity(), mSubTitleIsOn);

                    return true;
                }
                break;
            case R.id.setting_3_button:
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    mSubTitleLanguageSettingPos--;
                    if(mSubTitleLanguageSettingPos<0){
                        mSubTitleLanguageSettingPos = 2;
                    }
                    SubTitleLanguangContent.setText(Utility.LANGUANG_SETTING_ARRAY[mSubTitleLanguageSettingPos]);
                    return true;
                } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    mSubTitleLanguageSettingPos++;
                    if(mSubTitleLanguageSettingPos>2){
                        mSubTitleLanguageSettingPos = 0;
                    }
                    SubTitleLanguangContent.setText(Utility.LANGUANG_SETTING_ARRAY[mSubTitleLanguageSettingPos]);
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // tempSLID holds the stored ID, so this compares it with the code at the chosen position
        // in LANGUANG_SETTING_CODE_ARRAY; when they match, nothing is saved and no restart
        // happens.
        if (tempSLID != Utility.LANGUANG_SETTING_CODE_ARRAY[mLanguageSettingPos]){
            Utility.setLanguageSetting(getActivity(), Utility.LANGUANG_SETTING_CODE_ARRAY[mLanguageSettingPos]);
            // The position picks the locale tag: 0 gives Chinese, 1 English, 2 Japanese.
            switch (mLanguageSettingPos) {
                case 0:
                    setLocale("zh");
                    break;
                case 1:
                    setLocale("en");
                    break;
                case 2:
                    setLocale("ja");
                    break;
            }
        }
        // Subtitle settings are written on every destroy, changed or not; the on/off value repeats
        // the save already made in onKey.
        Utility.setSubTitleLanguageSetting(getActivity(), Utility.LANGUANG_SETTING_CODE_ARRAY[mSubTitleLanguageSettingPos]);
        Utility.setSubTitleIsOn(getActivity(), mSubTitleIsOn);
        super.onDestroy();
    }

    /**
     * Changes the locale in the app Resources configuration in place, then starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already in the task, the activities above
     * it are finished.
     */
    public void setLocale(String language)
    {
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
