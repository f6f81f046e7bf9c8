// Stand-in for Google Analytics' Tracker (play-services-analytics is not served): each hit sent is written to
// the log; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.d("GoogleAnalytics", "hit " + hit);
    }
}
