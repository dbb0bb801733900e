package com.bellero.ibiza.tool;

import android.app.Activity;

import com.bellero.ibiza.object.OrderResultObject;
import com.bellero.ibiza.object.PaymentObject;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics for the phone screens: each screen reports its code (e.g. "E1" for the login).
 */
public class MyGoogleAnalytics {

	private static Tracker sTracker;

	private static synchronized Tracker getTracker(Activity activity) {
		if (sTracker == null) {
			sTracker = GoogleAnalytics.getInstance(activity).newTracker("UA-XXXXXXXX-X");
		}
		return sTracker;
	}

	/** Reports that the screen with this code is shown. */
	public static void screenListener(Activity activity, String screen) {
		Tracker tracker = getTracker(activity);
		tracker.setScreenName(screen);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/** Reports the screen with the bought title and the order's result. */
	public static void productListener(Activity activity, String screen, PaymentObject payment, OrderResultObject result) {
		Tracker tracker = getTracker(activity);
		tracker.setScreenName(screen);
		tracker.send(new HitBuilders.ScreenViewBuilder()
				.setCustomDimension(1, payment.movie_id)
				.setCustomDimension(3, result.order_id)
				.build());
	}
}
