/*
 * Process-wide application object. onCreate stores the static instance, then builds configuration,
 * JSON adapters, crash reporting, analytics, the session and push registration in a fixed order.
 * Any failure along the way logs the error and wipes stored data through resetAndRestart. Static
 * getters hand these objects to activities, so they work only once onCreate has got far enough.
 * Subclasses supply the session, theme config, launch activity and name, and may add hooks;
 * language and theme changes are stored in the "prefs" preferences and applied by recreating the
 * calling activity.
 */
package cz.valsaro.core.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.GsonBuilder;
import com.jakewharton.threetenabp.AndroidThreeTen;

import io.fabric.sdk.android.Fabric;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.api.selfcare.exponea.ExponeaConfig;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.RefreshScheduler;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.crypto.CryptoUtil;
import cz.valsaro.core.registration.PushRegistrar;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.AnalyticsTracker;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.DebugUtils;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.PrefsVersionManager;
import cz.valsaro.push.utils.PackagesUtils;

import java.io.File;
import java.util.Locale;

public abstract class CoreApplication extends Application {
    /**
     * Set first in onCreate; every static getter reads through it.
     */
    protected static CoreApplication instance;
    protected SessionBaseManager session;
    /**
     * Package-private so that BaseActivity can start it in onPause and cancel it in onResume.
     */
    RefreshScheduler sessionTimer;

    private Analytics analyticsTracker;

    private AnalyticsTracker sessionMonitor;

    // created outside of core (modules)
    protected abstract SessionBaseManager createSession();

    protected abstract AppConfig.ThemeResolver createRuntimeConfig();

    private PushRegistrar pushRegistry;
    private PrefsVersionManager moduleHooks;

    private CampaignReceiver campaignReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so the static getters already work while the objects
        // below are built.
        instance = this;

        try {
            Context ctx = getApplicationContext();
            // Must be set before PushRegistrar is built below, because that constructor call reads
            // getClientId() from it.
            AppConfig.config = createRuntimeConfig();

            AndroidThreeTen.init(this);

            // Subclasses can add to the builder through configureGson before the adapters are
            // registered.
            GsonTypeAdapters.registerAdapters(
                    configureGson(new GsonBuilder())
            );

            sessionTimer = new RefreshScheduler(ctx);
            AppPreferences.setRotateCampaign(getApplicationContext(), true);

            Fabric.with(ctx, new Crashlytics());

            analyticsTracker = new Analytics(GoogleAnalytics.getInstance(ctx)
                    .newTracker(AppResources.xml.global_tracker));

            // for campaign tracking
            campaignReceiver = new CampaignReceiver();

            // Optional module hooks: init runs before the session exists, and postInit runs after
            // the session and the push registrar are created.
            moduleHooks = createModuleHooks();
            if (moduleHooks != null) moduleHooks.init(ctx);

            sessionMonitor = new AnalyticsTracker(this, createExponeaConfig());

            session = createSession();
            // Needs the session from the line above and the config set at the top.
            pushRegistry = new PushRegistrar(ctx, session, AppConfig.config.getClientId());

            if (moduleHooks != null) moduleHooks.postInit(ctx, session);
            onAfterInit();

            IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            // The receiver forwards screen on and off broadcasts to onScreenState; debuggable
            // builds also get one immediate screen-on call.
            registerReceiver(new ScreenStateReceiver(), intentFilter);
            if (PackageUtil.isDebuggable(ctx)) onScreenState(false);

            applyLocale();
            // The push registrar starts last, after the locale is applied.
            pushRegistry.start();
        } catch (Throwable t) {
            // A failure anywhere in setup is logged and all stored data is wiped by
            // resetAndRestart, which restarts the app.
            try {
                Crashlytics.logException(t);
                resetAndRestart();
            } catch (Throwable ignored) {
                // the reset failed as well, report the original failure
                Crashlytics.logException(t);
            }
        }
    }

    protected GsonBuilder configureGson(GsonBuilder gson) {
        return gson;
    }

    public final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Other actions are ignored; the filter registered in onCreate admits only these two.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LogCategory.common.logDebug("ACTION_SCREEN_OFF");
                onScreenState(true);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                LogCategory.common.logDebug("ACTION_SCREEN_ON");
                onScreenState(false);
            }
        }
    }

    protected PrefsVersionManager createModuleHooks() {
        return null;
    }

    protected void onAfterInit() {}

    protected void onScreenState(boolean screenOff) {}

    public final void onRefreshRequested() {
        onRefresh();
    }

    protected void onRefresh() {}

    public final void onScreenOnRequested() {
        onScreenState(false);
    }

    /**
     * Wipes local state and restarts. It clears the "prefs", session and global preferences and
     * the preference version data, marks first launch and deletes every file in the encrypted data
     * folder. It then calls unregisterAllMsisdns, runs onBeforeReset and ends the analytics
     * session, then starts the launch activity in a new task and exits the process.
     */
    public void resetAndRestart() {
        DebugUtils.checkThread();

        getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().clear().commit();

        AppPreferences.setFirstLaunch(this, true);
        PrefsVersionManager.clear(this);

        sessionPrefs().edit().clear().commit();
        globalPrefs().edit().clear().commit();

        for (File ef : CryptoUtil.cryptedDataDir(this).listFiles()) {
            boolean result = ef.delete();
            LogCategory.log.logDebug("Deleting file %s, deleted: %b", ef.getName(), result);
        }
        // The registrar and the session monitor may be null when setup failed before they were
        // built, which is the path from the catch in onCreate.
        if (PackagesUtils.checkPlayServices(this) && instance.pushRegistry != null) {
            instance.pushRegistry.unregisterAllMsisdns();
        }

        onBeforeReset();
        if (instance.sessionMonitor != null) instance.sessionMonitor.endSession();

        Intent intent = new Intent(this, getLaunchActivity());
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Exiting the process right after drops all in-memory state, so the launch activity comes
        // up in a fresh process.
        Runtime.getRuntime().exit(0);
    }

    protected void onBeforeReset() {
    }

    protected abstract Class<? extends BaseActivity> getLaunchActivity();

    protected final SharedPreferences sessionPrefs() {
        return getApplicationContext().getSharedPreferences("PREFS_SESSION", MODE_PRIVATE);
    }

    protected final SharedPreferences globalPrefs() {
        return getApplicationContext().getSharedPreferences("PREFS_GLOBAL", MODE_PRIVATE);
    }

    public abstract String getAppName();

    /**
     * These getters read through instance, so they fail before onCreate has run and return null
     * for objects not yet built.
     */
    public static PushRegistrar getPushRegistry() {
        return instance.pushRegistry;
    }

    public static SessionBaseManager getSession() {
        return instance.session;
    }

    public static LanguageManager.Language getCurrentLanguage() {
        return instance.session.appState.currentLanguage;
    }

    public static Analytics getAnalyticsTracker() {
        return instance.analyticsTracker;
    }

    public static AnalyticsTracker getSessionMonitor() {
        return instance.sessionMonitor;
    }

    public ExponeaConfig createExponeaConfig() {
        return new ExponeaConfig();
    }

    public static void restartApp() {
        instance.resetAndRestart();
    }

    public final void changeLanguage(LanguageManager.Language lang, BaseActivity activity) {
        // The choice is saved as the language code under "lang", the key LanguageManager reads at
        // startup. The locale is then applied, cached formats are dropped and the activity is
        // recreated so its resources load in the new language.
        LanguageManager languageManager = session.appState;
        Context ctx = languageManager.context;
        String langCode = lang.locale.getLanguage();
        DebugUtils.checkThread();
        ctx.getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("lang", langCode).apply();
        languageManager.currentLanguage = lang;
        applyLocale();
        clearCaches();
        activity.recreate();
    }

    public static void changeTheme(int newTheme, BaseActivity activity) {
        Context ctx = instance.getApplicationContext();
        DebugUtils.checkThread();
        ctx.getSharedPreferences("prefs", MODE_PRIVATE).edit().putInt("theme", newTheme).apply();
        // Example: 0 gives night mode 1 (MODE_NIGHT_NO); any other value gives 2 (MODE_NIGHT_YES).
        AppCompatDelegate.setDefaultNightMode(newTheme == 0 ? 1 : 2);
        activity.recreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogCategory.common.logDebug("onConfigurationChanged");
        // When the system configuration's language differs from the app's chosen language, the app
        // locale is put back. Example: the device switches to German while the app uses CZECH; de
        // differs from cs, so the caches are cleared and the Czech locale is reapplied.
        if (!newConfig.locale.getLanguage().equals(getCurrentLanguage().locale.getLanguage())) {
            LogCategory.common.logDebug("language changed");
            clearCaches();
            applyLocale();
        }
    }

    protected void clearCaches() {
        // Drops the number format objects and date formatters built for the old locale; subclasses
        // may clear more.
        NumberFormatUtils.decimalFormat = null;
        NumberFormatUtils.integerFormat = null;
        NumberFormatUtils.formatSymbols = null;
        DateTimeUtils.resetFormatters();
    }

    private void applyLocale() {
        Context ctx = getApplicationContext();
        Configuration config = new Configuration();
        // Only the locale is set on a fresh Configuration, which is then applied to the
        // application resources. The JVM default locale follows, which also changes what
        // LanguageManager.isCzechOrSlovak sees.
        config.locale = session.appState.currentLanguage.locale;
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
        Locale.setDefault(config.locale);
    }

    public static CoreApplication getInstance() {
        return instance;
    }
}
