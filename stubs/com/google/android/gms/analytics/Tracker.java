// Stand-in for Google Analytics' Tracker (play-services-analytics): takes screen names and hits, records nothing remote.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        // nowhere to send to
    }
}
