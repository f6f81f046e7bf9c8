// Stand-in for Google Play services' InstanceIDListenerService (play-services-iid is not served): a plain service; a
// token refresh is handed to onTokenRefresh by whoever plays Play services.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
