/*
 * Reads and writes PIN and wear flags in the private preferences file prefs2. The PIN prompt flag
 * defaults to true until disablePinAsk clears it, and the wear flag defaults to false.
 */
package cz.valsaro.selfcare.core;

import android.content.Context;
import android.content.SharedPreferences;

import cz.valsaro.core.util.DebugUtils;

/**
 * Access to the PIN and wear related shared preferences.
 */
public final class PinPreferences {

    private static final String PREFS_FILE = "prefs2";
    private static final String ASK_USERS = "pin_ask_users";
    private static final String ASK_ENTER = "pin_ask_enter";
    private static final String HAS_WEAR_CONNECTED = "has_wear_connected";

    public static boolean isAskingForPin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(ASK_USERS, true);
    }

    public static void disablePinAsk(Context context) {
        DebugUtils.checkThread();
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background, so this returns
        // without waiting for the write.
        sp.edit().putBoolean(ASK_USERS, false).apply();
    }

    public static void setPinEntryRequired(Context context, boolean required) {
        DebugUtils.checkThread();
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // commit blocks the calling thread until the write finishes and returns its success, which
        // is ignored here.
        sp.edit().putBoolean(ASK_ENTER, required).commit();
    }

    public static boolean isWearConnected(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getBoolean(HAS_WEAR_CONNECTED, false);
    }
}
