package com.bellero.ibiza.activity;

import android.app.Activity;

/**
 * Base of the TV screens: an Activity that hosts android.app and leanback fragments.
 */
public class BaseActivity extends Activity {
}
