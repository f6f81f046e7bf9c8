// Stand-in for Google Analytics (play-services-analytics is not served): hands out trackers; an analytics
// service is not rebuilt, hits stay on the device (see Tracker).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracker configured by the given XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
