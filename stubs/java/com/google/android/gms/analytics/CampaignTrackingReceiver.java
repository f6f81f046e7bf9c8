// Stand-in for Google Analytics' CampaignTrackingReceiver (play-services-analytics is not served): takes the
// install referrer broadcast and writes the referrer to the log.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("GoogleAnalytics", "campaign referrer " + intent.getStringExtra("referrer"));
    }
}
