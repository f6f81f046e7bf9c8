/*
 * Static helpers over the private "prefs" SharedPreferences file that store a generated device id,
 * the theme index, the current campaign id and a few flags. Each accessor opens the file through
 * getPreferences, so all of them share one store. Writes use apply, which updates the in-memory
 * values at once and saves them to disk in the background.
 */
package cz.valsaro.core.core;

import android.content.Context;
import android.content.SharedPreferences;

import cz.valsaro.core.app.AppConfig;
import cz.valsaro.core.util.DebugUtils;

import java.util.UUID;

public final class AppPreferences {

    /**
     * Synchronized so that two callers racing on the first run cannot each create and store a
     * different id. The first call creates a random UUID, and later calls read it back.
     */
    public static synchronized String getDeviceId(Context context) {
        DebugUtils.checkThread();
        SharedPreferences prefs = getPreferences(context);

        String id = prefs.getString("deviceid", null);
        if ((id == null)) {
            id = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("deviceid", id);
            editor.apply();

        }


        return id;
    }

    public static int getTheme(Context context) {
        return getPreferences(context).getInt("theme", 0);
    }

    public static int getThemeResource(boolean fullScreen) {
        return AppConfig.config.getThemeResId(fullScreen);
    }

    public static String getCurrentCampaignId(Context context) {
        return getPreferences(context).getString("current_campaign_id", null);

    }

    public static void setCurrentCampaignId(Context context, String campaignId) {
        getPreferences(context).edit().putString("current_campaign_id", campaignId).apply();

    }

    public static void setRotateCampaign(Context context, boolean rotate) {
        getPreferences(context).edit().putBoolean("rotate_campaign", rotate).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void setFirstLaunch(final Context context, final boolean firstLaunch) {
        DebugUtils.checkThread();
        final SharedPreferences prefs = getPreferences(context);
        prefs.edit().putBoolean("first_launch", firstLaunch).apply();
    }

}
