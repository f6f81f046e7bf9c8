/*
 * Tests the app's home-screen widgets end to end under Robolectric: a test logs in through the
 * real login screen, places widgets on the shadow AppWidgetManager, configures each through its
 * settings activity opened with ACTION_APPWIDGET_CONFIGURE, and reads back the widget's visible
 * texts with texts. Updates do not wait for the system: periodicUpdate and runStartedService build
 * AppWidgetUpdateService directly and call its start command, and a tap clicks a view of the
 * widget, then runs the service its PendingIntent started. Each test gets its own server and an
 * empty settings cache, and the providers are registered again before each test so explicit
 * broadcasts reach only the provider they name.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.app.WidgetSplashActivity;
import cz.valsaro.selfcare.app.adapter.UserSubscriberAdapter;
import cz.valsaro.selfcare.app.widget.AppWidgetUpdateService;
import cz.valsaro.selfcare.app.widget.AppWidgetUsageSettingsActivity;
import cz.valsaro.selfcare.app.widget.AppWidgetUsageSettingsActivity4x2;
import cz.valsaro.selfcare.app.widget.AppWidgetWheelSettingsActivity;
import cz.valsaro.selfcare.app.widget.UsageWidgetProvider;
import cz.valsaro.selfcare.app.widget.UsageWidgetProvider4x2;
import cz.valsaro.selfcare.app.widget.WheelWidgetProvider;
import cz.valsaro.selfcare.app.widget.WidgetIntents;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-screen widgets placed on Robolectric's AppWidgetManager (the launcher's stand-in):
 * set-up, wheel, refresh, periodic updates, taps, removal and wipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class) // the dashboard the login routes to
public class WidgetTest {
    /**
     * Its state is JSON that tests edit directly to change what the app's next request receives.
     */
    private StubServer server;

    /** A fresh server replacement per test: a web top-up below changes its state. */
    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The widget settings cache is static: a new process starts with it empty.
        WidgetIntents.clearSettings(app());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Android hands an explicit broadcast to its component alone; Robolectric also hands it to every
     * receiver whose filter has the action, so the wheel provider would get the usage widgets' ids.
     * The providers stay registered for the broadcasts that name them.
     */
    @Before
    public void deliverWidgetUpdatesAsAndroidDoes() {
        // Each AppWidgetProvider found is unregistered and registered again with an empty
        // IntentFilter, which matches no action, so only broadcasts that set its class still reach
        // it.
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppWidgetProvider) {
                app().unregisterReceiver(w.broadcastReceiver);
                app().registerReceiver(w.broadcastReceiver, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    @Test
    public void aPlacedUsageWidgetIsSetUpInItsSettingsAndShowsTheChosenRows() throws Exception {
        logIn("jan.novak", "heslo123");
        int id = launcher().createWidget(UsageWidgetProvider4x2.class, R.layout.app_widget_usage_light);
        // Before its settings are saved, a placed widget shows a single text, the initial message.
        assertEquals(" | " + app().getString(R.string.app_widdget_msg_init), texts(widget(id)));

        // The dark theme is chosen here, which the text colour check below relies on; the item
        // names are the switches' labels.
        Activity settings = configure(AppWidgetUsageSettingsActivity4x2.class, id, true, "Credit", "Data Data");
        // A configure screen has to return RESULT_OK with the widget's id for the launcher to keep
        // the widget, so both are checked.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The rows arrive only after the app's request is answered, so they are waited for.
        TestSupport.until("the chosen rows", () -> texts(widget(id)).contains("Credit | 245.50 CZK") && texts(widget(id)).contains("Data | 2 GB"));
        assertEquals(app().getColor(R.color.app_widget_wheel_text_dark), ((TextView) widget(id).findViewById(R.id.txt_msisdn)).getCurrentTextColor());
        // Settings are stored per widget under app_widget_v2_ followed by its id, the same key the
        // removal test checks.
        assertTrue(WidgetIntents.getPreferences(app()).contains("app_widget_v2_" + id));

        // The line's usage answer comes without counters: on the next update the widget asks to activate data.
        server.state.getAsJsonObject("accountData").getAsJsonObject("subscribers").getAsJsonObject("420601000001")
                .getAsJsonObject("usage").add("usage", new JsonArray());
        // The update is run directly rather than waiting for its schedule.
        periodicUpdate();
        TestSupport.until("the activate-data message", () -> texts(widget(id)).contains(app().getString(R.string.app_widdget_msg_activate_data)));
    }

    @Test
    public void aWheelWidgetDrawsTheOneChosenItem() throws Exception {
        logIn("jan.novak", "heslo123");
        int id = launcher().createWidget(WheelWidgetProvider.class, R.layout.app_widget_wheel_light);
        configure(AppWidgetWheelSettingsActivity.class, id, false, "Data Data");
        // The string is compared whole, so both the three texts and their order are checked: the
        // value, its label, then the line's number as displayed.
        TestSupport.until("the wheel", () -> texts(widget(id)).equals(" | 2 GB | Data | 420 601 000001"));
        // 1 GB of 3 GB used: two thirds of the wheel are left.
        assertEquals(67, ((ProgressBar) widget(id).findViewById(R.id.wheel_progress)).getProgress());
    }

    @Test
    public void theSettingsShowAndSaveTheItemsOfTheSubscriberPicked() {
        logIn("eva.svobodova", "tajne456");
        int id = launcher().createWidget(UsageWidgetProvider.class, R.layout.app_widget_usage_light);
        // Two widgets, a usage list and a wheel, are placed for the same user so the subscriber
        // picked in each settings screen can be checked on both.
        int wheel = launcher().createWidget(WheelWidgetProvider.class, R.layout.app_widget_wheel_light);
        // The other subscriber's usage answer comes while the screen is open.
        save(pick(open(AppWidgetUsageSettingsActivity.class, id), "420602000003"), false, "Data Data");
        // Later, when its data are out of date, the wheel's settings ask again.
        sessions().getSession(SessionId.ofNg("C1002", "420602000003")).cache.markAsOutdated(UsageCacheEntry2.class);
        // The wheel's settings pick the same subscriber; its cached usage was marked outdated just
        // above, so this screen has to request it again.
        save(pick(open(AppWidgetWheelSettingsActivity.class, wheel), "420602000003"), false, "Data Data");
        // Both widgets must show the picked line's number and data rather than those of the
        // logged-in line.
        TestSupport.until("the picked subscriber's data", () -> texts(widget(id)).contains("420 602 000003")
                && texts(widget(id)).endsWith(" | Data | 124 MB | Data") && texts(widget(wheel)).equals(" | 124 MB | Data | 420 602 000003"));
    }

    @Test
    public void theRefreshButtonFetchesNewValuesForTheWidget() throws Exception {
        logIn("jan.novak", "heslo123");
        int id = launcher().createWidget(UsageWidgetProvider.class, R.layout.app_widget_usage_light);
        configure(AppWidgetUsageSettingsActivity.class, id, false, "Data Data");
        // Fresh data show the done icon; the refresh icon appears only once the data count as out
        // of date.
        assertEquals(R.drawable.ic_app_widget_btn_done, buttonIcon(id));
        // The top-up changes the server's data behind the app's back, so the new amount can only
        // appear through a fetch.
        topUpOnTheWeb("jan.novak", "heslo123", "FUP_TOPUP_1_GB");

        // Half an hour on the data are out of date, and the redraw the widget scheduled shows the refresh button.
        sessions().getCurrentSession2().cache.markAsOutdated(UsageCacheEntry2.class);
        // Started services are cleared so runStartedService below takes the one this alarm's
        // PendingIntent starts, not an earlier one.
        shadowOf(app()).clearStartedServices();
        // Sending the alarm's PendingIntent does what the alarm would do when it fires.
        redrawAlarm().operation.send();
        runStartedService();
        TestSupport.until("the refresh button", () -> buttonIcon(id) == R.drawable.ic_app_widget_btn_refresh);

        // A tap on the refresh button fetches the usage again, and the data shown grow from 2 GB
        // to 3 GB after the top-up.
        tap(id, R.id.btn_action);
        TestSupport.until("the new data", () -> texts(widget(id)).contains("Data | 3 GB"));
    }

    @Test
    public void screenOffSchedulesTheRepeatingUpdatesAndScreenOnCancelsThem() {
        // No login is needed: the splash fetches the server configuration, whose widget validity
        // of 3600000 ms, one hour, sets the jobs' interval.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.until("the server config", () -> sessions().getServerConfig().getAppWidgetAutoValidity() == 3600000);
        JobScheduler jobs = app().getSystemService(JobScheduler.class);

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is handled on the main looper, so it is idled before the jobs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Job 1 repeats at the one-hour validity and carries the usage widgets' action; job 2
        // carries the wheel's.
        assertEquals(3600000, jobs.getPendingJob(1).getIntervalMillis());
        assertEquals("cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES", jobs.getPendingJob(1).getExtras().getString("update_job_action"));
        assertEquals("cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL", jobs.getPendingJob(2).getExtras().getString("update_job_action"));

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the screen on cancels both jobs, leaving none pending.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void aTapOnTheWidgetOpensItsScreenInTheApp() throws Exception {
        logIn("petr.dvorak", "firma789");
        int id = launcher().createWidget(WheelWidgetProvider.class, R.layout.app_widget_wheel_light);
        // The wheel is set to the spending item, whose label is the app's own string.
        configure(AppWidgetWheelSettingsActivity.class, id, false, app().getString(R.string.my_spending));
        TestSupport.until("the spending wheel", () -> texts(widget(id)).startsWith(" | 123.97 CZK | " + app().getString(R.string.spending)));

        // Activities started before the tap are cleared so the wait below sees only the one the
        // tap starts.
        shadowOf(app()).clearNextStartedActivities();
        // The tap runs the update service, which starts WidgetSplashActivity with an action extra
        // naming the screen to open.
        tap(id, R.id.lay_content);
        TestSupport.until("the widget's splash", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent splash = shadowOf(app()).getNextStartedActivity();
        assertEquals("launch_spending", splash.getStringExtra("action"));
        Robolectric.buildActivity(WidgetSplashActivity.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the splash's own delay
        // After its delay the widget's splash starts DashboardActivity with navigation arguments.
        TestSupport.until("the screen of the tap", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), screen.getComponent().getClassName());
        // The dashboard opens the spending dialog for redirect 11.
        assertEquals(11, screen.getBundleExtra("navigation_args").getInt("redirect"));
    }

    @Test
    public void aWidgetWhoseLoginEndedAsksForALoginOnItsNextUpdate() throws Exception {
        logIn("jan.novak", "heslo123");
        int id = launcher().createWidget(UsageWidgetProvider.class, R.layout.app_widget_usage_light);
        configure(AppWidgetUsageSettingsActivity.class, id, false, "Credit");
        // From here the server refuses the stored login, so the widget's next update finds the
        // session ended.
        server.expireLogins(true);

        periodicUpdate();
        TestSupport.until("the login message", () -> texts(widget(id)).contains(app().getString(R.string.app_widdget_msg_re_login)));
        shadowOf(app()).clearNextStartedActivities();
        // A tap now asks the splash to open the login instead of a screen.
        tap(id, R.id.lay_content);
        TestSupport.until("the widget's splash", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("launch_login", shadowOf(app()).getNextStartedActivity().getStringExtra("action"));
    }

    @Test
    public void aRemovedWidgetsSettingsGoAndTheWipeClearsThemAll() throws Exception {
        logIn("jan.novak", "heslo123");
        // Two usage widgets, so the removal of one can be checked against the other, which stays.
        int[] ids = launcher().createWidgets(UsageWidgetProvider.class, R.layout.app_widget_usage_light, 2);
        configure(AppWidgetUsageSettingsActivity.class, ids[0], false, "Credit");
        configure(AppWidgetUsageSettingsActivity.class, ids[1], false, "Credit");
        SharedPreferences stored = WidgetIntents.getPreferences(app());

        // setClass makes the broadcast explicit, so with the re-registration done before each test
        // only UsageWidgetProvider gets it.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app(), UsageWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the removed widget's stored settings are gone.
        assertFalse(stored.contains("app_widget_v2_" + ids[0]));
        assertTrue(stored.contains("app_widget_v2_" + ids[1]));

        // exitStatus turns the process's exit into a returned status; 0 is checked, then what the
        // wipe left behind is read.
        assertEquals(0, TestSupport.exitStatus(App::restartApp)); // the settings screen's wipe, which ends the process
        assertTrue(stored.getAll().isEmpty());
        // The in-memory settings are cleared too: the remaining widget's settings no longer name a
        // session.
        assertNull(WidgetIntents.getSettings(ids[1], UsageWidgetProvider.class).getSessionId());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SelfcareSessionManager sessions() {
        return App.getSessionManager();
    }

    static ShadowAppWidgetManager launcher() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    static View widget(int id) {
        return launcher().getViewFor(id);
    }

    static int buttonIcon(int id) {
        // The icon is identified by the resource id its drawable was created from, as Robolectric
        // records it.
        return shadowOf(((ImageView) widget(id).findViewById(R.id.btn_action)).getDrawable()).getCreatedFromResId();
    }

    /** The visible texts of a view tree, each after " | ". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden subtrees are skipped and empty texts add nothing, so an empty view in a widget
        // leaves no mark in the string.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Logs in through the app's login screen and waits for the subscriber's data. */
    static void logIn(String user, String password) {
        TestSupport.logIn(user, password);
        // Waits until the current session holds the usage answer, which the widgets and their
        // settings read.
        TestSupport.until("the subscriber's data", () -> sessions().getCurrentSession2() != null
                && sessions().getCurrentSession2().getCacheEntry(UsageCacheEntry2.class) != null);
        // The activities started by the login are cleared so a later wait for a started activity
        // sees only the widget's.
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The launcher's configure step: the widget's settings screen, saved with the items named switched on. */
    static Activity configure(Class<? extends Activity> screen, int id, boolean dark, String... items) {
        return save(open(screen, id), dark, items);
    }

    /** The widget's settings screen as the launcher opens it. */
    static Activity open(Class<? extends Activity> screen, int id) {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(screen, configure).setup().get();
    }

    /** The settings screen saved with the items named switched on. */
    static Activity save(Activity settings, boolean dark, String... items) {
        ListView list = settings.findViewById(R.id.list_usages);
        // The rows are filled after the settings load, so the list is waited for before any switch
        // is touched.
        TestSupport.until("the settings' items", () -> list.getChildCount() > 0);
        for (String item : items) {
            for (int i = 0; i < list.getChildCount(); i++) {
                CompoundButton row = list.getChildAt(i).findViewById(R.id.sw_enabled);
                // toggle flips the switch, so naming an item that is already on turns it off; each
                // name must match a row's label exactly.
                if (row.getText().toString().equals(item)) row.toggle();
            }
        }
        ((CompoundButton) settings.findViewById(R.id.sw_theme)).setChecked(dark);
        // The positive button saves; idling lets the save's posted work run before the widget is
        // read.
        settings.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** A tap on the settings' subscriber line and on the number in the list it opens. */
    static Activity pick(Activity settings, String msisdn) {
        settings.findViewById(R.id.lay_subscriber).performClick();
        // The tap opens a popup window whose content is the subscriber list.
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        UserSubscriberAdapter subscribers = (UserSubscriberAdapter) list.getAdapter();
        for (int i = 0; i < subscribers.getCount(); i++) {
            // The add row is skipped, and any other row whose text contains the number is clicked,
            // with no view passed.
            if (!subscribers.isAddItemPosition(i) && String.valueOf(subscribers.getItem(i)).contains(msisdn)) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** A tap on a view of the widget: its PendingIntent starts the update service, which runs. */
    static void tap(int id, int view) {
        // Cleared first, so the service run below is the one this tap started.
        shadowOf(app()).clearStartedServices();
        widget(id).findViewById(view).performClick();
        runStartedService();
    }

    static void runStartedService() {
        TestSupport.until("the update service's start", () -> {
            Intent started = shadowOf(app()).peekNextStartedService();
            // Started services without a component, or for another class, are removed from the
            // queue until the update service is at its head.
            while (started != null && (started.getComponent() == null
                    || !AppWidgetUpdateService.class.getName().equals(started.getComponent().getClassName()))) {
                shadowOf(app()).getNextStartedService();
                started = shadowOf(app()).peekNextStartedService();
            }
            return started != null;
        });
        // The service is built from the started intent and run through onCreate and onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(AppWidgetUpdateService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The periodic update, as its alarm starts it. */
    static void periodicUpdate() {
        // Builds the service with the usage-update action and runs it the same way, without going
        // through AlarmManager.
        Robolectric.buildService(AppWidgetUpdateService.class, new Intent("cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES")
                .setClass(app(), AppWidgetUpdateService.class)).create().startCommand(0, 1);
    }

    /** The one-shot alarm with which a usage widget redraws itself when its data age. */
    static ShadowAlarmManager.ScheduledAlarm redrawAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms without a PendingIntent are passed over; the others are matched by the action
            // of the intent they will send.
            Intent sent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (sent != null && "cz.valsaro.selfcare.intent.action.ACTION_REFRESH_USAGE_WIDGETS_BY_SESSION_ID".equals(sent.getAction())) {
                return alarm;
            }
        }
        // Fails the test when no usage widget has scheduled its redraw.
        throw new AssertionError("no redraw alarm");
    }

    /** A data top-up ordered on the operator's web self-care, outside the app. */
    void topUpOnTheWeb(String user, String password, String amount) throws Exception {
        // Logs in over HTTP with a form body, then orders the top-up as the same user.
        HttpURLConnection login = (HttpURLConnection) new URL(server.url() + "/.gang/login/native-app").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("username=" + user + "&password=" + password).getBytes());
        // Reading the body completes the login request before its cookie is used.
        login.getInputStream().readAllBytes();
        HttpURLConnection order = (HttpURLConnection) new URL(server.url() + "/selfcare-api/datalimit/orderDataLimitTopUp").openConnection();
        order.setDoOutput(true);
        // Only the name=value part of the first Set-Cookie header is sent back, without its
        // attributes.
        order.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
        order.getOutputStream().write(("{\"serviceData\": {\"topUpAmount\": \"" + amount + "\"}}").getBytes());
        // The order counts as successful only when the answer lists no errors.
        assertTrue(new String(order.getInputStream().readAllBytes()).contains("\"errors\":[]"));
    }
}
