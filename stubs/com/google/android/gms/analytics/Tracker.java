// Stand-in for Google Analytics' Tracker (play-services-analytics): takes screen names and hits, records nothing remote.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker(String trackingId) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
        // nowhere to send to
    }
}
