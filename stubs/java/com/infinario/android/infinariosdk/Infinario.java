// Stand-in for the Infinario (Exponea) Android SDK's client (the SDK is not served): keeps the customer's
// properties, the session bookkeeping the app drives, and writes each tracked event to the log; an analytics
// service is not rebuilt, nothing leaves the device.
package com.infinario.android.infinariosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Infinario {
    private static Infinario instance;

    /** Properties of the customer, sent with updates. */
    public final Map<String, Object> customerProperties = new HashMap<>();
    public final Preferences preferences;
    /** How long (ms) a session stays open after the last screen stops. */
    public long sessionTimeout;
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Ends the stored session; posted when the last screen stops. */
    public final Runnable sessionEndTask = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                long start = preferences.getSessionStart();
                long end = preferences.getSessionEnd();
                if (start != -1L && end != -1L) {
                    trackSessionEnd(end, (end - start) / 1000L, preferences.getSessionProperties());
                }
            }
        }
    };
    /** Screens started and not stopped yet. */
    public int activityCounter;

    private final String target;

    private Infinario(Context context, String token, String target) {
        this.preferences = new Preferences(context.getApplicationContext());
        this.target = target;
    }

    public static synchronized Infinario getInstance(Context context, String token, String target) {
        if (instance == null) {
            instance = new Infinario(context, token, target);
        }
        return instance;
    }

    public void track(String type, Map<String, Object> properties, Long timestamp) {
        long time = timestamp == null ? System.currentTimeMillis() : timestamp;
        Log.d("Infinario", "event " + type + " at " + time + " to " + target + ": " + properties);
    }

    public void update(Map<String, Object> properties) {
        customerProperties.putAll(properties);
        Log.d("Infinario", "customer update: " + customerProperties);
    }

    public void trackSessionStart(long time) {
        preferences.setSessionStart(time);
        preferences.setSessionEnd(-1L);
        track("session_start", preferences.getSessionProperties(), time);
    }

    public void trackSessionEnd(long time, long durationSeconds, Map<String, Object> properties) {
        Map<String, Object> sessionProperties = new HashMap<>(properties);
        sessionProperties.put("duration", durationSeconds);
        track("session_end", sessionProperties, time);
        preferences.setSessionStart(-1L);
        preferences.setSessionEnd(-1L);
    }
}
