package com.bellero.ibiza.tool;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class BelleRoLog {
	private static final String TAG = "BelleRo";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
