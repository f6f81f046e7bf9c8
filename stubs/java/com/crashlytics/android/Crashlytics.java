// Stand-in for the Crashlytics kit (crashlytics is not served): a crash-report service is not rebuilt, the
// exceptions the app reports are written to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "reported exception", throwable);
    }
}
