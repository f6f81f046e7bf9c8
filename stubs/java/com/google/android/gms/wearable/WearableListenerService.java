// Stand-in for Google Play services' WearableListenerService (play-services-wearable is not served): a plain service;
// messages from the watch are handed to onMessageReceived by whoever plays the watch.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
