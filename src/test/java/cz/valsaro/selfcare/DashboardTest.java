/*
 * Robolectric tests of the dashboard, its drawer, the account list and the subscriber selector,
 * run against the JSON state in server.state with TextMeasuringPaint as a paint shadow. Tests log
 * in, follow the started activities to the dashboard, then change the server's state, the
 * connectivity, drawer rows or popups, and wait for texts on the screen. Texts that a widget draws
 * itself are read from the canvas shadow's record of drawn text. After each test, settle waits
 * until the printed server log stops growing, so late answers to one test's app cannot reach the
 * next test.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.OffsetDateTime;
import java.io.ByteArrayOutputStream;

import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.SplashActivity;

import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account data, the dashboard, its drawer, the accounts and the subscriber selector. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class)
public class DashboardTest extends WithServerReplacement {

    /** Bytes printed so far: the server replacement prints a line for each request it hears. */
    private static ByteArrayOutputStream printed;

    /**
     * The output is captured once for the whole class, so printed keeps growing across tests and
     * only its growth is compared.
     */
    @BeforeClass
    public static void recordServerLog() {
        printed = TestSupport.recordOutput();
    }

    /** Waits until the server has heard nothing for a second, so that no answer to this test's app reaches the next test's. */
    @After
    public void settle() {
        // The outage is removed first, so requests still in flight and the next test get normal
        // answers.
        server.state.remove("outage");
        // The value lives in an array so the lambda can change it; it starts at -1, which no size
        // equals, so the first check always fails.
        long[] heard = {-1};
        until("the app's requests to end", () -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The left side is read before the assignment, so each check compares the previous
            // size with the new one; sizes of 500, 520 and 520 finish on the third check, after a
            // second with no new request lines.
            return heard[0] == (heard[0] = printed.size());
        });
    }

    /** Logs in and follows the app (MigrationActivity routes on once the data is in) to the dashboard showing the text. */
    static Activity dashboard(String user, String password, String shows) {
        // The login's result goes straight to toDashboard, which follows the activities the app
        // starts from there.
        return toDashboard(TestSupport.logIn(user, password), shows);
    }

    /** Follows the activities the app starts from the one shown until the dashboard shows the text. */
    static Activity toDashboard(Activity shown, String shows) {
        // follow runs once before the loop, so the activity passed in is followed even when it is
        // already a dashboard.
        shown = TestSupport.follow(shown);
        while (!(shown instanceof DashboardActivity)) {
            until("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            shown = TestSupport.follow(shown);
        }
        Activity dashboard = shown;
        // The text shows that the dashboard's data has arrived, not only that the activity exists.
        until(shows, () -> screen(dashboard).contains(shows));
        return dashboard;
    }

    /** The texts shown on the activity's screen, " | " between them. */
    static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /**
     * Same walk as screen: a view that is not VISIBLE cuts off its subtree, and only non-empty
     * texts are added after " | ".
     */
    static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The texts that the widget's view draws (its wheel draws them, it holds no TextView for them); none before it shows. */
    private static String drawn(Activity activity, int widget) {
        // An empty result before the widget exists lets callers append it inside a wait without
        // checking for null.
        if (activity.findViewById(widget) == null) return "";
        // The widget is drawn onto a throwaway 480x800 bitmap only so that the canvas shadow
        // records the texts it draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        activity.findViewById(widget).draw(canvas);
        StringBuilder texts = new StringBuilder();
        // The drawn texts are read in draw order and joined the same way screen joins its texts.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) texts.append(" | ").append(shadowOf(canvas).getDrawnTextEvent(i).text);
        return texts.toString();
    }

    private static void pullToRefresh(Activity dashboard) throws Exception {
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.lay_swipe_refresh);
        // The refresh listener sits in a private field of SwipeRefreshLayout; reflection lets the
        // test start a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static JsonObject seeded(String msisdn) {
        // Returns the live object for the subscriber inside server.state, so changes made to it
        // change the server's next answers.
        return server.state.getAsJsonObject("accountData").getAsJsonObject("subscribers").getAsJsonObject(msisdn);
    }

    @Test
    public void accountDataLoadsIsCachedAndPullToRefreshReloadsIt() throws Exception {
        // The incentive is set before the login, and the dashboard is expected to show it as "Hype
        // rate".
        seeded("420601000001").getAsJsonObject("rechargeAndWin").addProperty("usedIncentive", "HYPE_RATE");
        Activity first = dashboard("jan.novak", "heslo123", "245");
        // The dashboard's other answers come in after the credit.
        until("the profile, the tariff and the recharge and win", () -> {
            // The recharge-and-win widget draws its texts, so they come from drawn, not from the
            // screen's text views.
            String shown = screen(first) + drawn(first, R.id.widget_recharge_and_win);
            return shown.contains("Jan Novák") && shown.contains("Předplacenka S") && shown.contains("Hype rate");
        });

        // Cached per user: the next start shows the stored data while it is valid.
        seeded("420601000001").addProperty("credit", 300);
        // A new start from the splash screen reaches the dashboard, which shows the cached credit
        // of 245 although the server now answers 300.
        Activity dashboard = toDashboard(Robolectric.buildActivity(SplashActivity.class).setup().get(), "245");
        // The check runs right away, so it sees the stored data before any new request could
        // replace it.
        assertFalse(screen(dashboard).contains("300"));

        // The pull to refresh fetches again and shows the server's new credit.
        pullToRefresh(dashboard);
        Activity refreshed = dashboard;
        until("the new credit", () -> screen(refreshed).contains("300"));
    }

    @Test
    public void thePostpaidDashboardShowsItsSections() {
        Activity dashboard = dashboard("eva.svobodova", "tajne456", "642.30");
        // The dashboard's other answers come in after the bill.
        until("the sections", () -> {
            // The spending widget draws its texts, so they are read through drawn and added to the
            // screen's texts.
            String shown = screen(dashboard) + drawn(dashboard, R.id.widget_spending_postpaid);
            for (String section : new String[]{"Eva Svobodová (420 602 000002)", "Not paid", "Neon M", "\u221e", "Updated", "CZK spent"}) {
                if (!shown.contains(section)) return false;
            }
            // The data widget must also exist before the layout is checked below.
            return dashboard.findViewById(R.id.widget_data) != null;
        });

        // Laid out at phone size, the spending and the data wheels stand side by side, each a square about half the screen wide.
        View root = dashboard.getWindow().getDecorView();
        // An exact 1080x1920 measure and layout positions the wheels as on a phone screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View spending = dashboard.findViewById(R.id.widget_spending_postpaid).findViewById(R.id.progress_wheel);
        View data = dashboard.findViewById(R.id.widget_data).findViewById(R.id.progress_wheel);
        int[] at = new int[2], dataAt = new int[2];
        spending.getLocationInWindow(at);
        data.getLocationInWindow(dataAt);
        String sizes = spending.getWidth() + "x" + spending.getHeight() + " at " + at[0] + "," + at[1] + ", " + data.getWidth() + "x" + data.getHeight() + " at " + dataAt[0] + "," + dataAt[1];
        // For 1080 pixels each wheel must be wider than 360 and square, both wheels the same size,
        // with the same top, and the data wheel must start at or right of the spending wheel's
        // right edge.
        assertTrue(sizes, spending.getWidth() > 1080 / 3 && spending.getHeight() == spending.getWidth()
                && data.getWidth() == spending.getWidth() && data.getHeight() == data.getWidth()
                && dataAt[1] == at[1] && dataAt[0] >= at[0] + spending.getWidth());
    }

    @Test
    public void theDashboardShowsARestrictionTheLostConnectionAndAnOutage() throws Exception {
        // The DEBTOR restriction added to the profile makes the dashboard show "Unpaid bills".
        seeded("420603000004").getAsJsonObject("profile").getAsJsonArray("restrictions").add("DEBTOR");
        Activity dashboard = dashboard("petr.dvorak", "firma789", "Unpaid bills");

        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the active network and broadcasting the connectivity change is how the app
        // learns that it is offline.
        dashboard.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until("the no-connection notice", () -> screen(dashboard).contains("No connection"));

        // Online again, the reload meets the API's maintenance window: a 503 carrying its dates.
        JsonObject outage = new JsonObject();
        outage.addProperty("dateFrom", OffsetDateTime.now().minusHours(1).toString());
        outage.addProperty("dateTo", OffsetDateTime.now().plusHours(1).toString());
        // The outage window spans now, from an hour ago to an hour ahead, so the server answers
        // with it and the app shows a notice with its end.
        server.state.add("outage", outage);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dashboard.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the network and broadcasting again brings the app back online, and the refresh
        // then meets the outage.
        pullToRefresh(dashboard);
        until("the outage notice", () -> screen(dashboard).contains("Service outage until"));
    }

    /** Clicks the drawer's row showing the text. */
    private static void clickDrawerItem(Activity activity, String text) {
        RecyclerView list = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // The drawer's list is laid out 400 by 4000 so that all its rows get views before they are
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            // The " | " before the text makes the text match only at the start of one view's text,
            // though a longer text starting the same way matches too.
            if (texts.toString().contains(" | " + text)) {
                list.getChildAt(i).performClick();
                // Idling lets the click's fragment change or sub-menu expansion finish before the
                // caller checks the result.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // The test fails when no row shows the text, naming the text.
        throw new AssertionError(text + " not in the drawer");
    }

    @Test
    public void theDrawerOpensANativeScreenAndASelfcareModule() {
        DashboardActivity dashboard = (DashboardActivity) dashboard("eva.svobodova", "tajne456", "642.30");
        TestSupport.untilCached(cz.valsaro.core.cache.MenuCacheEntry.class); // the drawer's items are built from it
        clickDrawerItem(dashboard, "Services");
        // "Services" expands its group first, so "My tariff" is in the list when it is searched
        // for.
        clickDrawerItem(dashboard, "My tariff");
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof cz.valsaro.selfcare.app.tariff.TariffDialogFragment);
        clickDrawerItem(dashboard, "Roaming");
        android.support.v4.app.Fragment web = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(String.valueOf(web), web instanceof cz.valsaro.selfcare.app.fragments.WebFragment);
        String url = web.getArguments().getString("url");
        // The roaming module's URL must carry the current subscriber's number.
        assertTrue(url, url.startsWith("https://www.operator.example/selfcare/roaming") && url.contains("420602000002"));
        clickDrawerItem(dashboard, "Support");
        clickDrawerItem(dashboard, "Kontakt"); // the server config's item
        web = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(String.valueOf(web), web instanceof cz.valsaro.selfcare.app.fragments.WebFragment);
        assertTrue(web.getArguments().getString("url").equals("https://www.operator.example/kontakt"));
        // The credit top-up entry is found by its string resource, and it opens the guide-post
        // screen.
        clickDrawerItem(dashboard, dashboard.getString(R.string.menu_credit_top_up_root));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof cz.valsaro.selfcare.app.fragments.GuidePostFragment);
    }

    @Test
    public void theSubscriberSelectorSwitchesToTheOtherSubscriber() {
        Activity dashboard = dashboard("eva.svobodova", "tajne456", "642.30");
        TestSupport.controllerOf(dashboard).pause().resume(); // it still works once the screen was away
        dashboard.findViewById(R.id.lay_subscriber).performClick();
        // The subscriber selector opens as a popup whose content is a ListView with the subscriber
        // adapter.
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cz.valsaro.selfcare.app.adapter.UserSubscriberAdapter subscribers = (cz.valsaro.selfcare.app.adapter.UserSubscriberAdapter) list.getAdapter();
        for (int i = 0; i < subscribers.getCount(); i++) {
            // The add-account row is skipped, and only the subscriber whose text holds the chosen
            // number is clicked.
            if (!subscribers.isAddItemPosition(i) && String.valueOf(subscribers.getItem(i)).contains("420602000003")) {
                list.performItemClick(null, i, i);
            }
        }
        // The other subscriber's credit of 80 shows that the dashboard reloaded for it.
        until("the other subscriber's credit", () -> screen(dashboard).contains("80"));
        assertTrue(screen(dashboard), screen(dashboard).contains("420 602 000003"));
    }

    /** The row of the account list (opened from the drawer header) showing the subscriber's number. */
    private static View accountRow(DashboardActivity dashboard, String msisdn) {
        // Clicking the header's text switcher opens the account list.
        dashboard.findViewById(R.id.material_drawer_account_header_text_switcher).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the number, ignoring case; the
        // first match is taken.
        list.findViewsWithText(found, msisdn, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.container) row = (View) row.getParent();
        return row;
    }

    @Test
    public void theAccountListRenamesASubscriber() {
        DashboardActivity dashboard = (DashboardActivity) dashboard("eva.svobodova", "tajne456", "642.30");
        // The row's edit button opens a text field in the footer, where the new name is typed and
        // saved with the action button.
        accountRow(dashboard, "420602000003").findViewById(R.id.btn_edit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) dashboard.findViewById(R.id.edt_footer_edit)).setText("Dcera");
        dashboard.findViewById(R.id.btn_action).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String renamed = ((TextView) accountRow(dashboard, "420602000003").findViewById(R.id.txt_primary)).getText().toString();
        // The renamed row shows the new name followed by the number in parentheses.
        assertTrue(renamed, renamed.equals("Dcera (420602000003)"));
    }

    @Test
    public void theAccountListSwitchesToTheChosenSubscriberAndTheDashboardReloads() {
        DashboardActivity dashboard = (DashboardActivity) dashboard("eva.svobodova", "tajne456", "642.30");
        // Choosing the row and going back makes the dashboard reload for that subscriber, and
        // toDashboard waits for its credit.
        accountRow(dashboard, "420602000003").performClick();
        dashboard.onBackPressed();
        String shown = screen(toDashboard(dashboard, "80 CZK"));
        assertTrue(shown, shown.contains("Eva Svobodová (420 602 000003)"));
    }

    @Test
    public void addingAnAccountLogsItInInsideTheAppAndListsIt() {
        DashboardActivity dashboard = (DashboardActivity) dashboard("eva.svobodova", "tajne456", "642.30");
        // accountRow is used here only to open the account list.
        accountRow(dashboard, "420602000002");
        ((RecyclerView) dashboard.findViewById(R.id.recycler_view)).getChildAt(0).performClick(); // the list's "Add account" row
        // Idling runs the add-account row's click, which shows the login form inside the app.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Logging in with the second account's credentials leads to a dashboard for that account.
        DashboardActivity added = (DashboardActivity) toDashboard(TestSupport.submitPassword(dashboard, "jan.novak", "heslo123"), "245");
        // No PIN is set: the dashboard the added account leads to asks for one, and Set leads to the PIN form.
        assertTrue(added.getString(R.string.dlg_pin_set_up_2nd_user_add_message).equals(TestSupport.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the dialog's Set button brings up the PIN form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PinSettingsTest.typePin(added, "2580");
        // The PIN is typed twice, once to enter it and once to confirm it.
        PinSettingsTest.typePin(added, "2580");
        assertTrue(App.getSessionManager().pinManager.hasPin());
        // Opening the list in the new dashboard shows both accounts.
        accountRow(added, "420601000001");
        String listed = screen(added);
        // The list shows both accounts with their subscribers under them, the current one marked
        // as logged in.
        assertTrue(listed, listed.contains("Eva Svobodová | 420602000002 | 420602000003 | Jan Novák | 420601000001 | Logged in"));
    }

    @Test
    public void theDrawerHeaderAsksAndLogsOutAndTheNextStartShowsTheLogin() {
        Activity dashboard = dashboard("jan.novak", "heslo123", "245");
        // Letting the requests end first keeps late answers from reaching the app during the
        // logout.
        settle();
        // The header's third small item asks whether to leave the app.
        dashboard.findViewById(R.id.material_drawer_account_header_small_third).performClick();
        until("the question", () -> dashboard.getString(R.string.dlg_leave_app_message).equals(TestSupport.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button logs out, and the session manager reports no login.
        until("the logout", () -> !App.getSessionManager().isLoggedIn());
        // A fresh start from the splash screen leads to the login screen once the session has
        // ended.
        Activity next = TestSupport.follow(TestSupport.start(SplashActivity.class, null));
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
    }
}
