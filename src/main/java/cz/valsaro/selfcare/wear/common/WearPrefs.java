/*
 * Stores wear display settings in a private SharedPreferences file: accent color, theme color,
 * whether to show the date, and a session id. Setters write with apply, which returns before the
 * disk write finishes. When nothing is stored, getters fall back to the default accent resource
 * color, black, true, or the caller's default.
 */
package cz.valsaro.selfcare.wear.common;

import android.content.Context;
import android.content.SharedPreferences;

import cz.valsaro.selfcare.wear2.AppResources;

import java.util.regex.Pattern;

/**
 * Shared preferences for wear
 */
public final class WearPrefs {
    public static final int defaultAccentColor = AppResources.ColorIds.tmobile_magenta_basic;

    private static final Pattern sessionIdPattern = Pattern.compile("^([^_]*)(_([^_]*)(_#(.*))?)?$");

    private Context context;
    
    public SharedPreferences prefs;

    public WearPrefs(Context context) {
        // Keeping the application context avoids holding a passed-in activity for the life of this
        // object.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("cz.valsaro.selfcare.wear", Context.MODE_PRIVATE);
    }


    public final void setAccentColor(int accentColor) {
        prefs.edit().putInt("WEAR_ACCENT_COLOR", accentColor).apply();
    }

    public final int getAccentColor() {
        // The fallback color is resolved from resources on each read and is never saved.
        return prefs.getInt("WEAR_ACCENT_COLOR", context.getResources().getColor(defaultAccentColor));
    }

    public final void setThemeColor(int themeColor) {
        prefs.edit().putInt("WEAR_THEME_COLOR", themeColor).apply();
    }

    public final int getThemeColor() {
        return prefs.getInt("WEAR_THEME_COLOR", context.getResources().getColor(android.R.color.black));
    }

    public final void setShowDate(boolean showDate) {
        prefs.edit().putBoolean("WEAR_SHOW_DATE", showDate).apply();
    }

    public final boolean isShowDate() {
        return prefs.getBoolean("WEAR_SHOW_DATE", true);
    }

    /**
     * Return session Id
     *
     * @param defaultValue default value
     */
    public final String getSessionId(String defaultValue) {
        return prefs.getString("WEAR_SESSION_ID", defaultValue);
    }
}
