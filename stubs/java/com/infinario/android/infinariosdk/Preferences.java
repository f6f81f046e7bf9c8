// Stand-in for the Infinario (Exponea) Android SDK's stored state (the SDK is not served): the session start
// and end times and the customer's ids, kept in the app's preferences.
package com.infinario.android.infinariosdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Preferences {
    public final Context context;

    Preferences(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("infinario", Context.MODE_PRIVATE);
    }

    public long getSessionStart() {
        return getPreferences(context).getLong("session_start", -1L);
    }

    void setSessionStart(long time) {
        getPreferences(context).edit().putLong("session_start", time).commit();
    }

    public long getSessionEnd() {
        return getPreferences(context).getLong("session_end", -1L);
    }

    public void setSessionEnd(long time) {
        getPreferences(context).edit().putLong("session_end", time).commit();
    }

    public Map<String, Object> getSessionProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("os", "Android");
        return properties;
    }

    /**
     * The ids the customer is known by: a cookie made on first use, and "registered" once stored.
     */
    public Map<String, Object> getCustomerIds() {
        SharedPreferences prefs = getPreferences(context);
        String cookie = prefs.getString("cookie", null);
        if (cookie == null) {
            cookie = UUID.randomUUID().toString();
            prefs.edit().putString("cookie", cookie).commit();
        }
        Map<String, Object> ids = new HashMap<>();
        ids.put("cookie", cookie);
        String registered = prefs.getString("registered", null);
        if (registered != null) {
            ids.put("registered", registered);
        }
        return ids;
    }
}
