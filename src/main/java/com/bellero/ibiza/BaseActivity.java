package com.bellero.ibiza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;

import com.bellero.ibiza.tool.Utility;
import com.haibison.android.lockpattern.LockPatternActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the phone screens: a support FragmentActivity (the screens host support fragments).
 * With the lock pattern on, a screen that comes back after the app went to the background asks for
 * the pattern first; a wrong pattern closes the app.
 */
public class BaseActivity extends FragmentActivity {

	/** Set while a screen hands over to another app (album, camera), so that coming back shows no lock. */
	protected boolean mNotShowLock = false;

	private static Application sApp;
	/** The app's screens now started; none means the app is in the background. */
	private static final Set<Activity> sStarted = new HashSet<>();
	private static boolean sInBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (sApp != getApplication()) {
			sApp = getApplication();
			sStarted.clear();
			sInBackground = false;
			sApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityStarted(Activity activity) {
					if (sStarted.isEmpty() && sInBackground) {
						sInBackground = false;
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).showLock();
						}
					}
					sStarted.add(activity);
				}

				@Override
				public void onActivityStopped(Activity activity) {
					if (sStarted.remove(activity) && sStarted.isEmpty() && !activity.isChangingConfigurations()) {
						sInBackground = true;
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
				}
			});
		}
		super.onCreate(savedInstanceState);
	}

	private void showLock() {
		if (mNotShowLock || !Utility.getLockPatternIsOn(this)) {
			return;
		}
		Intent intent = new Intent(this, LockPatternActivity.class);
		intent.setAction(LockPatternActivity.ACTION_COMPARE_PATTERN);
		intent.putExtra(LockPatternActivity.EXTRA_RESULT_RECEIVER, new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultCode != RESULT_OK) {
					finishAffinity();
				}
			}
		});
		startActivity(intent);
	}
}
