/*
 * Host screen that shows exactly one fragment, chosen by the integer "fragment_page" intent extra,
 * which is mapped onto Constants.FragmentPage. onCreate decodes the page, stores it in mPage and
 * passes the matching fragment to switchFragment. switchFragment replaces whatever occupies
 * layContainer. mPage is read again in onBackPressed so that the passcode page can report
 * RESULT_CANCELED to a caller that started this screen for a result, as SplashActivity does with
 * request 10001.
 */
package com.bellero.ibiza.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.bellero.ibiza.R;
import com.bellero.ibiza.fragment.DownloadFragment;
import com.bellero.ibiza.fragment.InputCodeFragment;
import com.bellero.ibiza.fragment.LanguageSettingFragment;
import com.bellero.ibiza.fragment.MemberAccountFragment;
import com.bellero.ibiza.fragment.MemberCenterFragment;
import com.bellero.ibiza.fragment.MemberLoginFragment;
import com.bellero.ibiza.fragment.PasscodeFragment;
import com.bellero.ibiza.fragment.PasscodeLandingFragment;
import com.bellero.ibiza.fragment.PayChooseFragment;
import com.bellero.ibiza.fragment.VIPFragment;
import com.bellero.ibiza.model.TagContentObject;
import com.bellero.ibiza.tool.Constants;

public class SimpleActivity extends BaseActivity {

    String title = "Member Center";
    private Constants.FragmentPage mPage;
    private TagContentObject mTagContent;

    @Override
    public void onBackPressed() {
        // On the passcode page, back skips the default handling and finishes with an explicit
        // RESULT_CANCELED. The caller's onActivityResult therefore receives a cancel result
        // instead of whatever the default path would set.
        if(mPage == Constants.FragmentPage.INPUT_PASSCODE){
            setResult(RESULT_CANCELED,new Intent());
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);

        // A missing extra falls back to DETAIL's value. DETAIL has no case in the switch below, so
        // in that case the container stays empty.
        mPage = Constants.FragmentPage.valueOf(getIntent().getIntExtra("fragment_page",Constants.FragmentPage.DETAIL.getValue()));
        // This is null when the extra is absent, and the cast throws ClassCastException if a
        // different Serializable type was stored.
        mTagContent = (TagContentObject)getIntent().getSerializableExtra("tag_content");

        switch (mPage)
        {
            case VIP:
            {
                switchFragment(VIPFragment.newInstance());
                break;
            }
            case INPUT_PASSCODE:
            {
                switchFragment(PasscodeFragment.newInstance());
                break;
            }
            case SETTING_PASSCODE:
            {
                switchFragment(PasscodeLandingFragment.newInstance());
                break;
            }

            case BUY_VIP:
                switchFragment(InputCodeFragment.newInstance());
                break;
            case ONLINE_PAY:
                switchFragment(PayChooseFragment.newInstance());
                break;
            case LANGUAGE_SETTTING: {
                switchFragment(LanguageSettingFragment.newInstance());
                break;
            }
            case MEMBER_CENTER: {
                switchFragment(MemberCenterFragment.newInstance());
                break;
            }
            case MY_ACCOUNT: {
                switchFragment(MemberAccountFragment.newInstance());
                break;
            }
            case DOWNLOAD_IBIZA: {
                switchFragment(DownloadFragment.newInstance());
                break;
            }
            case MEMBER_LOGIN: {
                switchFragment(MemberLoginFragment.newInstance());
                break;
            }
            // Any page without a case here, including the DETAIL fallback, adds no fragment.
            default:
                break;

        }
    }

    /**
     * replace leaves at most one fragment in layContainer. The transaction is not added to the
     * back stack, so back leaves the activity instead of popping the fragment.
     * commitAllowingStateLoss commits even after the state is saved, but the change may then be
     * missing if the activity is restored.
     */
    public void switchFragment(Fragment fragment)
    {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layContainer, fragment);
        transaction.commitAllowingStateLoss();
    }


    private void setFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.layContainer, fragment)
                .commitAllowingStateLoss();
    }
}
