/*
 * Robolectric tests that drive push registration, push notifications, deep links, the watch link
 * and the dashboard banners, then check the results in the stub push backend's registrations, the
 * shadow notification manager, the started intents and the stub watch's messages and data items.
 * Shared helpers feed in input the way the system would: openLink resolves a browsable VIEW intent
 * through the launcher activity and UrlSchemeService, runStarted drains the started-service queue
 * and runs the services of one type until each stops itself, and fromWatch delivers a watch
 * message on its own thread. Every asynchronous result is awaited with until, because
 * registration, service work and watch traffic do not finish inside the call that starts them. All
 * three watch tests reset the stub to a single connected node, watch-1, which is the source node
 * that fromWatch reports.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable.Watch;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;
import java.util.concurrent.FutureTask;

import cz.valsaro.core.app.AppConfig;
import cz.valsaro.core.registration.PushRegistrar;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.push.GcmInstanceIDListenerService;
import cz.valsaro.push.PushEntry;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.SettingsActivity;
import cz.valsaro.selfcare.app.SettingsDashboardActivity;
import cz.valsaro.selfcare.app.UrlSchemeLauncherActivity;
import cz.valsaro.selfcare.app.WatchfaceConfigActivity;
import cz.valsaro.selfcare.app.WatchfaceConfigDebugActivity;
import cz.valsaro.selfcare.app.fragments.AccountListFragment;
import cz.valsaro.selfcare.app.fragments.DashboardFragment;
import cz.valsaro.selfcare.app.fragments.TutorialFragment;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.push.HandlerService;
import cz.valsaro.selfcare.push.UrlSchemeService;
import cz.valsaro.selfcare.wear.WearCommunicationService;
import cz.valsaro.selfcare.wear.WearListenerService;
import cz.valsaro.selfcare.wear.WearUsageDataSyncTaskService;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.wear2.AppResources;
import cz.valsaro.selfcare.widget.AbstractWatchView;
import cz.valsaro.selfcare.widget.BannerImageView;
import stubserver.Push;

import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration and notifications, deep links, the watch feed and face, campaign banners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class)
public class PushWearTest extends WithServerReplacement {
    /**
     * The number the first test logs in with; the settings test uses it as a number that is not
     * part of the current login, so its links must be refused.
     */
    private static final String MSISDN = "420601000001";
    /**
     * The number whose registration the business login in the settings test is expected to
     * produce, and the label its notification row must show.
     */
    private static final String BUSINESS = "420603000004";
    /** Google Play services, which delivers pushes and talks to the watch, is on the device. */
    static void installPlayServices() {
        // An empty PackageInfo carrying only the package name is enough for the shadow package
        // manager to report the package as installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** The number's registration at the push backend under this app's current push token, or null. */
    static JsonObject registration(String msisdn) {
        // The current push token is read from the app's own "GcmManager" preferences, so the
        // lookup follows whatever token the app last stored, including one stored after a token
        // refresh.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("GcmManager", Context.MODE_PRIVATE).getString("GcmManagergcm_registration_id", "");
        // Only a registration whose pushID equals that token counts, so an older registration of
        // the same number under a previous token is ignored; the first match wins and no match
        // gives null.
        return Push.registrations(server, msisdn).stream().filter(r -> r.get("pushID").getAsString().equals(token)).findFirst().orElse(null);
    }

    /**
     * Follows one number through register, re-register on a new token, unregister on logout,
     * register again, and unregister after a data wipe and restart, each step awaited at the stub
     * backend.
     */
    @Test
    public void pushRegistrationFollowsLoginTokenRefreshLogoutAndWipe() {
        installPlayServices();
        App app = (App) RuntimeEnvironment.getApplication();
        // A login stores itself this way (LoginActivity): the new user's number is registered.
        App.getSessionManager().restoreSession(app, "C1001", MSISDN, "token");
        // Registration is asynchronous, so the test polls the backend rather than checking right
        // after restoring the session.
        until("registration", () -> registration(MSISDN) != null);
        JsonObject first = registration(MSISDN);
        // The tags must be a language_COUNTRY locale, a pipe, the number, a pipe, text starting
        // with Android, and a final pipe and the literal mtm; for example
        // en_US|420601000001|Android 8.0|mtm matches. The actual tags are the assertion message,
        // so a failure shows them.
        assertTrue(first.get("tags").getAsString(), first.get("tags").getAsString().matches("[a-z]{2}_[A-Z]{2}\\|" + MSISDN + "\\|Android.*\\|mtm"));

        // Play services hands out a new token and tells the app.
        app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().clear().commit();
        // The refresh runs directly on a built listener service; the instance-ID preferences were
        // cleared just before it, so the refresh cannot reuse the stored token.
        Robolectric.buildService(GcmInstanceIDListenerService.class).create().get().onTokenRefresh();
        // Passing needs a registration for the current token whose pushID differs from the first
        // one's, so the old registration alone never satisfies the wait.
        until("registration with the new token", () -> {
            JsonObject now = registration(MSISDN);
            // JsonElement equality compares values, so an unchanged token string counts as the
            // same pushID.
            return now != null && !now.get("pushID").equals(first.get("pushID"));
        });

        // Logging the user out (as the drawer and the account list do) unregisters the number.
        App.getSessionManager().logout(App.getSessionManager().userDataManager.users.get(0).getUserId());
        // Logout is keyed by the user id of the first stored user, which is the only login at this
        // point.
        until("unregistration", () -> registration(MSISDN) == null);

        // Wiping the app's data unregisters the numbers too.
        App.getSessionManager().restoreSession(app, "C1001", MSISDN, "token");
        // After this login the number has a registration again, which the wipe below must remove.
        until("registration after the new login", () -> registration(MSISDN) != null);
        // The app records the registration once the backend has answered; the wipe comes after that, as a user's would.
        until("the app's record of it", () -> App.getPushRegistry().debugGetEntries().get(MSISDN).getCurrentState() == PushEntry.State.REGISTERED);
        // The exact registration is kept so that the later check waits for this entry to
        // disappear, not for the number to have none at all.
        JsonObject registered = registration(MSISDN);
        // The restart must end with exit status 0; TestSupport.exitStatus reports the status the
        // call ends with.
        assertEquals(0, TestSupport.exitStatus(App::restartApp));
        // The wipe marks the numbers; the registrar of the next start (App.onCreate) sends the unregistration.
        new PushRegistrar(app, App.getSessionManager(), AppConfig.config.getClientId()).start();
        // contains uses JsonObject value equality, so the wait ends once no registration with
        // these exact fields remains.
        until("unregistration by the wipe", () -> !Push.registrations(server, MSISDN).contains(registered));
    }

    /** Runs an intent for UrlSchemeService as the system does and returns the screen it starts, or null. */
    static Intent runUrlService(Intent service) {
        // The intent must target UrlSchemeService; a pending intent for any other component fails
        // here rather than being run as the wrong service.
        assertEquals(UrlSchemeService.class.getName(), service.getComponent().getClassName());
        // The service is created and given one start command with flags 0 and start id 1, as the
        // system would deliver it.
        UrlSchemeService running = Robolectric.buildService(UrlSchemeService.class, service).create().startCommand(0, 1).get();
        // The service stops itself when it has finished with the link, so waiting for that means
        // any activity it starts is already queued.
        until("the link handled", () -> shadowOf(running).isStoppedBySelf());
        // getNextStartedActivity consumes the queued start; a link the service refuses leaves the
        // queue empty and yields null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens a link the way a browser does (the app's declared VIEW filter) and returns the screen it leads to, or null. */
    static Intent openLink(String link) {
        Context app = RuntimeEnvironment.getApplication();
        // BROWSABLE is added because a browser only opens activities that declare that category,
        // so the query below matches what a browser would find.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // With no matching filter no screen can open, so null is returned before anything is
        // started.
        if (app.getPackageManager().queryIntentActivities(view, 0).isEmpty()) return null;
        // The launcher activity only passes the link on; runStarted then runs the UrlSchemeService
        // start it queued, and the screen that service starts is returned.
        Robolectric.buildActivity(UrlSchemeLauncherActivity.class, view).setup();
        runStarted(UrlSchemeService.class);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A push with a message and a url-payload becomes a notification on an existing channel; its
     * tap opens the linked settings screen and its dismissal is reported to analytics without
     * opening anything.
     */
    @Test
    public void incomingPushShowsItsNotificationWhoseTapOpensItsLinkAndDismissalIsReported() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("message", "Vyúčtování je připraveno.");
        data.putString("url-payload", "selfcare.example:///settings");
        // The message is handed straight to the handler's callback with a sender id and the data
        // bundle, which skips Play services' delivery.
        Robolectric.buildService(HandlerService.class).create().get().onMessageReceived("100000000001", data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the only one this test expects; an empty list would throw
        // here.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Vyúčtování je připraveno.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Looking the channel up by the notification's own id fails if the channel was never
        // created, because getNotificationChannel then returns null.
        assertEquals(shown.getChannelId(), manager.getNotificationChannel(shown.getChannelId()).getId());

        // The saved intent inside the content pending intent is run through the link service,
        // which is what happens when the user taps.
        Intent screen = runUrlService(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(SettingsActivity.class.getName(), screen.getComponent().getClassName());

        // The delete intent goes through the same service but must start no screen; its only
        // visible effect is the PUSH_DISMISSED analytics event.
        assertNull(runUrlService(shadowOf(shown.deleteIntent).getSavedIntent()));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("PUSH_DISMISSED")));
    }

    /**
     * Links that need no login open their screens, while links that need a login, unknown paths
     * and foreign schemes start nothing.
     */
    @Test
    public void deepLinksWithoutLoginOpenTheirScreensAndOthersAreRefused() {
        Intent screen = openLink("selfcare.example:///tutorial");
        assertEquals(LoginActivity.class.getName(), screen.getComponent().getClassName());
        // The login screen carries the fragment to show as a serializable ClassHolder under
        // navigation_fragment, and its clazz must be the tutorial fragment.
        assertEquals(TutorialFragment.class, ((GsonTypeAdapters.ClassHolder) screen.getSerializableExtra("navigation_fragment")).clazz);
        assertEquals(SettingsActivity.class.getName(), openLink("selfcare.example:///settings").getComponent().getClassName());
        // Needs a login; an unknown path; a foreign scheme (a push may carry one).
        assertNull(openLink("selfcare.example:///dashboard/payment"));
        assertNull(openLink("selfcare.example:///nowhere"));
        // A foreign scheme has no matching VIEW filter, so it is sent to the service directly, as
        // a push's own link would be, to show that the service refuses it too.
        assertNull(runUrlService(new Intent(Intent.ACTION_VIEW, Uri.parse("another.app:///settings"),
                RuntimeEnvironment.getApplication(), UrlSchemeService.class)));
    }

    /**
     * A users link opens the account list inside the dashboard, and back returns to the dashboard
     * fragment underneath it.
     */
    @Test
    public void aLinkOpensTheAccountListOnTheDashboardAndBackReturnsToItsRoot() {
        // A business subscriber, whose links open the dashboard (other types' go to the migration screen).
        DashboardTest.dashboard("petr.dvorak", "firma789", "");
        // The dashboard is started with the intent the link produced, so the navigation extras
        // reach it as they would from the service.
        DashboardActivity linked = (DashboardActivity) TestSupport.start(DashboardActivity.class, openLink("selfcare.example:///users"));
        assertTrue(linked.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof AccountListFragment);
        linked.onBackPressed();
        // Idling the main looper lets the back-stack pop finish before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(linked.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof DashboardFragment);
    }

    /**
     * The same mcare link path gives a page URL containing /b2b/ only for the le path and not for
     * the mobile one.
     */
    @Test
    public void anMcareLinkOpensTheBusinessPagesOnlyForABusinessPath() {
        DashboardTest.dashboard("petr.dvorak", "firma789", ""); // links of other types go to the migration screen
        // The URL comes from the url entry of the navigation_args bundle the link's screen
        // receives.
        String consumer = openLink("selfcare.example:///mcare/mobile").getBundleExtra("navigation_args").getString("url");
        assertFalse(consumer, consumer.contains("/b2b/"));
        String business = openLink("selfcare.example:///mcare/le").getBundleExtra("navigation_args").getString("url");
        assertTrue(business, business.contains("/b2b/"));
    }

    /** The watch sends a message: Play services hands it to the app's listener on a background thread. */
    static void fromWatch(String path, String data) throws Exception {
        // A fresh listener service is built for each message, so no state carries over inside the
        // listener object between calls.
        WearListenerService listener = Robolectric.buildService(WearListenerService.class).create().get();
        // Only the path, data and source node are supplied, since those are the parts of the event
        // the tests set.
        MessageEvent event = new MessageEvent() {
            public String getPath() { return path; }
            // getBytes uses the platform default charset, which watchGot also uses when it
            // decodes, so the two agree.
            public byte[] getData() { return data.getBytes(); }
            public String getSourceNodeId() { return "watch-1"; }
        };
        // The callback runs on a separate thread, so any code that refuses to run on the main
        // thread works as it would on a device.
        FutureTask<Void> delivery = new FutureTask<>(() -> listener.onMessageReceived(event), null);
        new Thread(delivery).start();
        until("the watch's message handled", delivery::isDone);
        // get rethrows, inside an ExecutionException, any exception the listener threw, so a
        // failure in the handler fails the test instead of being lost on the other thread.
        delivery.get();
    }

    static boolean watchGot(String path, String data) {
        // A message matches only when its path and its decoded payload both equal the expected
        // ones, among all messages the stub recorded for watch-1.
        return Watch.getMessages("watch-1").stream().anyMatch(m -> m.path.equals(path) && new String(m.data).equals(data));
    }

    /** The user taps a spinner and picks a row. */
    static void choose(Spinner spinner, int position) {
        // The touch comes first, as a real tap does, before the row is selected; idling the main
        // looper afterwards runs whatever the selection posted.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The watch's request opens the face settings on the phone; theme, accent and date choices are
     * sent to the watch, the preview draws the chosen theme, and the debug button opens its
     * screen.
     */
    @Test
    public void watchOpensTheFaceSettingsWhoseChoicesGoToTheWatchAndShowInThePreview() throws Exception {
        // Clearing the stub's nodes first leaves watch-1 as the only connected node, so messages
        // from earlier tests cannot match.
        Watch.disconnectAll();
        Watch.connectNode("watch-1");
        // With no login the phone asks the user to log in and tells the watch so.
        fromWatch("/M", "C");
        assertTrue(watchGot("/M", "C"));
        // Exactly one notification is expected, the prompt to log in on the phone.
        assertEquals(1, shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).size());

        fromWatch("/WAS", "");
        // The message is expected to have started the face settings screen, whose intent is then
        // used to build it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WatchfaceConfigActivity config = Robolectric.buildActivity(WatchfaceConfigActivity.class, next).setup().get();
        Spinner theme = config.findViewById(R.id.spn_watch_theme_color);
        // The theme spinner is enabled only once the screen has connected to the watch, so choices
        // made earlier could not be sent.
        until("the watch connected", theme::isEnabled);

        choose(theme, 1);
        // The payload is the integer at the chosen row of the values array, written in decimal;
        // with row 1 picked, entry 1 of settings_themes_array_values is expected.
        int white = config.getResources().getIntArray(R.array.settings_themes_array_values)[1];
        until("the theme sent", () -> watchGot("/STQT", String.valueOf(white)));
        Spinner accent = config.findViewById(R.id.spn_watch_accent_color);
        choose(accent, 2);
        // Same rule for the accent: the value at row 2 of color_array_values, as a decimal string.
        until("the accent sent", () -> watchGot("/STQA", String.valueOf(config.getResources().getIntArray(R.array.color_array_values)[2])));
        // A touch is dispatched before toggling, as with the spinners, and a payload of false
        // means the switch went from checked to unchecked.
        config.findViewById(R.id.switch_watch_show_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((CompoundButton) config.findViewById(R.id.switch_watch_show_date)).toggle();
        until("the date option sent", () -> watchGot("/STQSD", "false"));

        // The preview is searched for under the toolbar, the first watch view found there.
        AbstractWatchView preview = findPreview(config.findViewById(R.id.toolbar));
        // An exact 320 by 320 measure and layout give the view a size; without them it would draw
        // into a zero-sized area.
        preview.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 320, 320);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        preview.draw(canvas);
        // The first circle drawn must use the light analog background colour.
        assertEquals(config.getResources().getColor(AppResources.ColorIds.analog_background_light),
                shadowOf(canvas).getDrawnCircle(0).paint.getColor());

        // The debug button must start the debug settings screen, which must then set up without
        // throwing.
        config.findViewById(R.id.debugButton).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WatchfaceConfigDebugActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WatchfaceConfigDebugActivity.class, next).setup();
    }

    /**
     * A depth-first search that checks a view before its children and returns the first watch view
     * found; leaf views skip the loop through its ViewGroup check, and null means none was found.
     */
    static AbstractWatchView findPreview(View view) {
        if (view instanceof AbstractWatchView) return (AbstractWatchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbstractWatchView found = findPreview(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The notification row for the logged-in number unregisters it at the backend when switched
     * off and registers it again when switched on, and links for numbers outside the login are
     * refused.
     */
    @Test
    public void settingsTurnOneNumbersPushesOffAndOnAtTheBackend() throws Exception {
        installPlayServices();
        // A business subscriber: the app sends prepaid and postpaid ones' links to the migration screen.
        DashboardTest.dashboard("petr.dvorak", "firma789", "");
        // The login's own registration must exist before the row is read, so the row can be
        // checked against a registered number.
        until("the login's registration", () -> registration(BUSINESS) != null);
        Intent screen = openLink("selfcare.example:///settings");
        assertEquals(SettingsDashboardActivity.class.getName(), screen.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsDashboardActivity.class, screen).setup().get();
        // The switch is looked up inside the push content layout, the first switch_notification
        // found there.
        CompoundButton row = ((View) settings.findViewById(R.id.lay_push_content)).findViewById(R.id.switch_notification);
        assertEquals(BUSINESS, row.getText().toString());
        // Starting checked means the first click below turns pushes off.
        assertTrue(row.isChecked());

        // Links for a number of this login open its screens; a number not logged in is refused.
        assertEquals(9, openLink("selfcare.example://" + BUSINESS + "/dashboard/buyCredit").getBundleExtra("navigation_args").getInt("redirect"));
        // The first test's number is not part of this login, so its link starts nothing.
        assertNull(openLink("selfcare.example://" + MSISDN + "/dashboard/buyCredit"));

        row.performClick();
        until("the number's unregistration", () -> registration(BUSINESS) == null);
        row.performClick();
        until("the number's registration", () -> registration(BUSINESS) != null);
        // The notification settings screen is expected to have started after the row was switched
        // back on.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** Runs each started service of the type as the system does (its own thread for an IntentService) until it stops. */
    static int runStarted(Class<? extends Service> type) {
        // The counter doubles as the start id, so the first service run gets 1 and the next 2.
        int count = 0;
        Intent started;
        // getNextStartedService consumes each queued intent, so intents for other service types
        // are dropped by the continue, not kept for a later call.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!started.getComponent().getClassName().equals(type.getName())) continue;
            // Each matching intent gets a newly built service, created and started with flags 0.
            Service running = Robolectric.buildService(type, started).create().startCommand(0, ++count).get();
            until("the service's work", () -> shadowOf(running).isStoppedBySelf());
        }
        // The count is how many services of the type ran, 0 when none were queued; callers wait
        // for a value above 0 to know work reached the watch.
        return count;
    }

    /** A flag of a data item sent to the watch, read off the bytes that carry it (the app itself reads none). */
    static boolean flag(DataMap item, String key) {
        // The bytes are treated as a parcelled Bundle: unmarshalled into a Parcel and read back
        // with the DataMap class loader.
        byte[] bytes = item.toByteArray();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // the Bundle is read.
        parcel.setDataPosition(0);
        // getBoolean returns false when the key is missing, so an absent flag reads as false.
        boolean value = parcel.readBundle(DataMap.class.getClassLoader()).getBoolean(key);
        // The Parcel came from the shared pool via obtain, so it is returned there once read.
        parcel.recycle();
        return value;
    }

    /**
     * A watch that connects before any login gets its answer, and the phone shows the login prompt
     * on a channel that exists.
     */
    @Test
    public void aWatchThatConnectsBeforeAnyLoginGetsItsAnswerAndThePhoneShowsTheLoginPrompt() throws Exception {
        installPlayServices();
        Watch.disconnectAll();
        Watch.connectNode("watch-1");
        fromWatch("/M", "C");
        assertTrue(watchGot("/M", "C"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification must be the login prompt; its title is compared with the string
        // resource for that prompt.
        Notification prompt = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_title_login_on_phone_required),
                prompt.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // From Android 8 on, the system shows only a notification whose channel exists.
        assertNotNull(prompt.getChannelId());
        // The channel must be registered with the notification manager, not only named on the
        // notification.
        assertEquals(prompt.getChannelId(), manager.getNotificationChannel(prompt.getChannelId()).getId());
    }

    /**
     * The watch gets the usage of the logged-in number once it has connected, is told when the
     * phone enters roaming, has its own settings stored on the phone, and the periodic sync sends
     * the usage again with the roaming flag set.
     */
    @Test
    public void watchFeedGetsTheUsageOfThePairedNumberItsMessagesAndItsPeriodicSync() throws Exception {
        installPlayServices();
        Watch.disconnectAll();
        Watch.connectNode("watch-1");
        DashboardTest.dashboard("jan.novak", "heslo123", "245");
        // Before the watch has said anything, running any queued communication work must publish
        // no usage item.
        runStarted(WearCommunicationService.class);
        assertNull(Watch.getDataItem("/D"));

        fromWatch("/M", "C");
        // The watch's message is answered with the phone's default locale as a string, for example
        // en_US.
        assertTrue(watchGot("/L", Locale.getDefault().toString()));
        until("the usage sent to the watch", () -> runStarted(WearCommunicationService.class) > 0);
        DataMap usage = Watch.getDataItem("/D");
        // The expected values are those of the usage the stub server returns for this login,
        // formatted by the app.
        assertEquals("2,00 GB", usage.getString("remainingData"));
        assertFalse(flag(usage, "isInRoaming"));
        assertEquals("64min", usage.getString("remainingVoice"));
        assertEquals("88", usage.getString("remainingSms"));
        assertEquals(12, usage.getInt("percentSms"));
        assertEquals(33, usage.getInt("percentData"));

        // The phone enters roaming: the watch is told.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        // Roaming is set on the telephony shadow first and the connectivity broadcast then tells
        // the app to look again; idling the main looper delivers the broadcast before the services
        // run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runStarted(WearCommunicationService.class);
        // The roaming notice reaches the watch as a message on the same path as the connection
        // message.
        assertTrue(watchGot("/M", "RO"));

        // The watch's own settings are kept on the phone.
        fromWatch("/STCHA", "-16711936");
        // Each setting message is stored in the phone's watch preferences, which are read back
        // through a fresh WearPrefs.
        fromWatch("/STCHSD", "false");
        WearPrefs prefs = new WearPrefs(RuntimeEnvironment.getApplication());
        assertEquals(-16711936, prefs.getAccentColor());
        assertFalse(prefs.isShowDate());

        // The periodic sync (scheduled when the watch connects once the phone has marked it connected)
        // asks for the paired number's usage again.
        fromWatch("/M", "C");
        // The wait ensures the usage has been sent again, after which the periodic sync is
        // expected to be scheduled.
        until("the usage sent to the watch", () -> runStarted(WearCommunicationService.class) > 0);
        // The scheduled task is found by its tag in the shadow network manager and must be a
        // PeriodicTask, or the cast fails.
        PeriodicTask sync = (PeriodicTask) GcmNetworkManager.getInstance(RuntimeEnvironment.getApplication()).getScheduledTask("WUDSTS.periodic");
        // PeriodicTask periods are in seconds, so 7200 is a sync every two hours.
        assertEquals(7200, sync.getPeriod());
        // The node is connected afresh before the sync runs, again with watch-1 as the only node.
        Watch.disconnectAll();
        Watch.connectNode("watch-1");
        WearUsageDataSyncTaskService task = Robolectric.buildService(WearUsageDataSyncTaskService.class).create().get();
        // The task is run on its own thread with the scheduled task's tag, and its result code is
        // taken from the FutureTask.
        FutureTask<Integer> run = new FutureTask<>(() -> task.onRunTask(new TaskParams(sync.getTag())));
        new Thread(run).start();
        until("the sync task", run::isDone);
        // The cast unboxes the task's result, which must be RESULT_SUCCESS.
        assertEquals(GcmTaskService.RESULT_SUCCESS, (int) run.get());
        until("the usage sent to the watch", () -> runStarted(WearCommunicationService.class) > 0);
        assertEquals("64min", Watch.getDataItem("/D").getString("remainingVoice"));
        // Roaming was switched on earlier and never off, so the usage from the sync must carry the
        // roaming flag as true.
        assertTrue(flag(Watch.getDataItem("/D"), "isInRoaming"));
    }

    /** The banner page in view, or null. */
    static BannerImageView shownPage(ViewGroup pager) {
        // The page in view is the child whose left edge equals the pager's scroll offset; while
        // scrolling, or before layout, none may match and null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (BannerImageView) pager.getChildAt(i);
        }
        return null;
    }

    /**
     * A campaign referrer is reported to analytics, and the dashboard banner shows the campaign's
     * wide image; the first page asks before opening an internal web page, and the next opens the
     * in-app payment screen.
     */
    @Test
    public void dashboardBannerShowsTheCampaignsImageAndATapOpensTheCampaign() {
        // The install referrer broadcast carries the campaign as utm_source; idling the main
        // looper delivers it before the analytics log is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=kampan"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("utm_source=kampan")));
        // The dashboard is built after the referrer, so the campaign is already recorded when the
        // banners load.
        Activity dashboard = DashboardTest.dashboard("jan.novak", "heslo123", "245");
        ViewPager pager = dashboard.findViewById(R.id.pager_banner);
        // The campaign's wide image (twice as wide as high), loaded from the service.
        until("the banner's image", () -> shownPage(pager) != null && shownPage(pager).getDrawable() != null
                && shownPage(pager).getDrawable().getIntrinsicWidth() > 0
                && Math.abs(shownPage(pager).getDrawable().getIntrinsicWidth() - 2 * shownPage(pager).getDrawable().getIntrinsicHeight()) <= 1);

        // The main campaign is an internal web page: the app asks first, then opens it.
        shownPage(pager).performClick();
        // A tap on the first banner first shows a dialog with the internal free web page message,
        // instead of opening the page at once.
        assertEquals(dashboard.getString(R.string.banner_dlg_web_int_free), TestSupport.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog puts a web view fragment into the main container, and its url
        // argument must be the campaign's page.
        until("the campaign's page", () -> ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof WebViewFragment);
        assertEquals("https://www.operator.example/vikend-s-daty", ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.content_main).getArguments().getString("url"));

        // The next one links into the app: the payment screen.
        ((FragmentActivity) dashboard).getSupportFragmentManager().popBackStackImmediate();
        // Jumping without animation leaves the pager at the next page's offset, so after idling
        // shownPage finds that page.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        shownPage(pager).performClick();
        // The in-app link of this banner is passed to UrlSchemeService exactly once.
        assertEquals(1, runStarted(UrlSchemeService.class));
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen that service starts carries redirect 10 in its navigation_args, the payment
        // screen.
        assertEquals(10, screen.getBundleExtra("navigation_args").getInt("redirect"));
    }
}
