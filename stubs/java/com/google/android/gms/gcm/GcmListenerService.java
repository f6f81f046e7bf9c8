// Stand-in for Google Play services' GcmListenerService (play-services-gcm is not served): a plain service; an
// incoming push is handed to onMessageReceived by whoever plays the GCM connection.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
