// Stand-in for Google Play services' GcmTaskService (play-services-gcm is not served): a plain service whose tasks
// GcmNetworkManager keeps; a run starts them through onRunTask.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final int RESULT_SUCCESS = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onInitializeTasks() {
    }

    public abstract int onRunTask(TaskParams params);
}
