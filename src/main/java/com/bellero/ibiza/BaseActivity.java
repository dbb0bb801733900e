package com.bellero.ibiza;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the phone screens: a support FragmentActivity (the screens host support fragments).
 */
public class BaseActivity extends FragmentActivity {

	/** Set while a screen hands over to another app (album, camera), so that coming back shows no lock. */
	protected boolean mNotShowLock = false;
}
