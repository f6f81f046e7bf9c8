/*
 * Receives broadcasts and hands each one to a newly created Google Analytics
 * CampaignTrackingReceiver, passing the same context and intent.
 */
package cz.valsaro.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CampaignReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        com.google.android.gms.analytics.CampaignTrackingReceiver receiver = new com.google.android.gms.analytics.CampaignTrackingReceiver();
        receiver.onReceive(context, intent);
    }
}
