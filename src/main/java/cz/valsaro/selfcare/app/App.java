/*
 * Application subclass that plugs the selfcare module into the core application. The base class
 * asks for the launch activity, the theme resolver and endpoints, extra Gson adapters, the session
 * manager and the analytics config through factory methods, and this class supplies them.
 * Lifecycle hooks from the base keep home-screen widgets, wear preferences and the menu cache in
 * step with resets, refreshes and screen changes. uiHandler and bannerHost are public fields read
 * by the repeating App$1 task.
 */
package cz.valsaro.selfcare.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatDelegate;
import android.webkit.WebView;

import cz.valsaro.core.api.selfcare.exponea.ExponeaConfig;
import cz.valsaro.core.app.AppConfig;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.util.PrefsVersionManager;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.core.PinPreferences;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.parcel.Record;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.util.BannersUtils;
import cz.valsaro.selfcare.util.LegacyUtils;
import cz.valsaro.selfcare.wear.WearCommunicationService;

public class App extends CoreApplication {

    public static boolean sFirstRun;
    public static boolean sNotificationsEnabled = true;
    public static boolean sAnalyticsEnabled = true;

    /**
     * App$1 re-posts itself on this handler, so it must be non-null whenever that task runs.
     */
    public Handler uiHandler;

    public boolean sessionRestored;

    /**
     * Handed to MigrationRules.refreshMigration on every App$1 tick.
     */
    public DrawerBaseActivity bannerHost;

    @Override
    public void onCreate() {
        super.onCreate();

        // Load the WebView implementation once up front
        new WebView(this).destroy();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // A theme preference of 0 selects day mode, and any other value, such as 1, selects night
        // mode. It becomes the app-wide default before any activity is created.
        int dayNight = AppPreferences.getTheme(this) == 0 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
        AppCompatDelegate.setDefaultNightMode(dayNight);
    }

    @Override
    protected final PrefsVersionManager createModuleHooks() {
        return new LegacyUtils();
    }

    @Override
    protected final com.google.gson.GsonBuilder configureGson(com.google.gson.GsonBuilder builder) {
        // The banner wrapper adapter is added before the base configuration runs, so super
        // receives a builder that already has it.
        builder.registerTypeAdapter(BannersUtils.JsonWrapper.class, new BannersUtils.JsonWrapperDeserializer());
        return super.configureGson(builder);
    }

    @Override
    protected final Class<? extends DrawerBaseActivity> getLaunchActivity() {
        return SplashActivity.class;
    }

    @Override
    public final void resetAndRestart() {
        WearPrefs wearPrefs = new WearPrefs(this);
        // Only these four wear keys are dropped. commit writes synchronously, so they are gone
        // before the restart below.
        wearPrefs.prefs.edit()
                .remove("WEAR_ACCENT_COLOR")
                .remove("WEAR_SESSION_ID")
                .remove("WEAR_THEME_COLOR")
                .remove("LOCALE")
                .commit();

        LegacyUtils.clear(this);

        // A newly built Record is sent through the wear service as the current usage data.
        // ContextCompat starts it as a foreground service on API levels that require that, and as
        // a plain service otherwise.
        Record initialUsage = new Record.Builder().mRecord;
        Intent dataIntent = WearCommunicationService.newUsageDataIntent(this, "cz.valsaro.selfcare.ACTION_SEND_DATA", initialUsage);
        android.support.v4.content.ContextCompat.startForegroundService(this, dataIntent);

        // Marks PIN entry as required for the next start.
        PinPreferences.setPinEntryRequired(getApplicationContext(), true);

        Context context = this;
        WidgetIntents.clearSettings(context);

        // The base reset runs last, after all of the module cleanup above has finished.
        super.resetAndRestart();
    }

    @Override
    protected final void clearCaches() {
        super.clearCaches();
        // The menu cache is reset after the base caches are cleared.
        MenuManager.reset();
    }

    @Override
    protected final void onAfterInit() {
        super.onAfterInit();
        // Widget settings are restored only once the base initialisation has completed.
        WidgetIntents.restoreSettings(this);
    }

    @Override
    protected final void onScreenState(boolean screenOff) {
        super.onScreenState(screenOff);

        // Turning the screen on cancels the periodic wheel and usage widget updates. Turning it
        // off schedules both again.
        if (!screenOff) {
            WidgetIntents.cancelWheelUpdates(this);
            WidgetIntents.cancelUsageUpdates(this);
        } else {
            WidgetIntents.scheduleUsageUpdates(App.this);
            WidgetIntents.scheduleWheelUpdates(App.this);
        }
    }

    @Override
    protected final void onBeforeReset() {
        super.onBeforeReset();
        // Removes every key in the widget preferences before the base reset goes on.
        WidgetIntents.getPreferences(this).edit().clear().apply();
    }

    @Override
    protected final void onRefresh() {
        super.onRefresh();
        // Every widget is redrawn after the base refresh.
        WidgetIntents.refreshAllWidgets(this);
    }

    @Override
    public final String getAppName() {
        return getString(R.string.app_name_request);
    }

    @Override
    protected final AppConfig.ThemeResolver createRuntimeConfig() {
        return new AppConfig.ThemeResolver() {
            @Override
            public final int getThemeResId(boolean hasNavigation) {
                // Activities with a navigation drawer get the drawer variant of the app theme, and
                // all others get the plain theme.
                return hasNavigation ? R.style.AppTheme_WithNavDrawer : R.style.AppTheme;
            }

            @Override
            public final String getDismissUri() {
                return "selfcare.example:///dismiss";
            }

            @Override
            public final String getAppUri() {
                return "selfcare.example:///";
            }

            @Override
            public final String getGangUrl() {
                return "https://www.operator.example/.gang";
            }

            @Override
            public final String getAaGangUrl() {
                return "https://www.operator.example/.aagang";
            }

            @Override
            public final String getApiUrl() {
                return "https://www.operator.example/selfcare-api";
            }

            @Override
            public final String getTrustLevel() {
                return "TRUSTED";
            }

            @Override
            public final String getClientId() {
                return "mtm";
            }
        };
    }

    public static SelfcareSessionManager getSessionManager() {
        // The cast holds because createSession supplies a SelfcareSessionManager.
        return (SelfcareSessionManager) getSession();
    }

    @Override
    protected final SessionBaseManager createSession() {
        return new SelfcareSessionManager(this, sessionPrefs(), globalPrefs());
    }

    @Override
    public final ExponeaConfig createExponeaConfig() {
        // Computed in int arithmetic: 12 * 3600 * 1000 = 43,200,000 ms, well below the int
        // maximum, then widened to long.
        long minFetchInteval =  12 * 3600 * 1000; // 12 hours
        // The analytics config takes a base URL, two tokens and the minimum fetch interval in
        // milliseconds.
        return new ExponeaConfig(
                "https://api-analytics.operator.example",
                "YOUR_EXPONEA_TOKEN",
                "YOUR_EXPONEA_TOKEN",
                minFetchInteval);
    }
}
