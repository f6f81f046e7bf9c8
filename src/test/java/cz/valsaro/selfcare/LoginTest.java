/*
 * Robolectric tests of logging in by password, SMS code and the AA panel, and of the token
 * relogin, logout and the login drawer's web links, run against the server replacement. One
 * stream, set up once per class, captures everything the server replacement prints. Tests note its
 * size before an action and match patterns against what follows: this is how the SMS code is read
 * and how the order of requests is checked. settled waits until that log stops growing, and
 * submitted waits until the app starts another activity. Tests that change server.state undo the
 * change in finally.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.api.selfcare.data.TargetType;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.ApiRequests;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.UserData;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.LoginActivity;
import cz.valsaro.selfcare.app.MigrationActivity;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.app.fragments.WebViewFragment;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.NavigationHelper;

import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in (password, SMS code, AA), the silent relogin, logout and the login drawer's web links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class) // the dashboard the app routes to after a login
public class LoginTest extends WithServerReplacement {
    /** What the server replacement prints (its SMS messages among them). */
    private static ByteArrayOutputStream serverLog;

    @BeforeClass
    public static void recordServerLog() {
        // The capture is set up once for the whole class, so every test shares it and works with
        // offsets taken from size().
        serverLog = TestSupport.recordOutput();
    }

    private static String logSince(int from) {
        // from is a size() taken earlier, so the result is only what was printed after that point.
        synchronized (serverLog) {
            return serverLog.toString().substring(from);
        }
    }

    /** Waits until the app's loading after a login is over (the server hears nothing for a second); returns the activity shown then. */
    private static Activity settled(Activity shown) {
        // A one-element array lets the lambda keep a value between polls. It starts at -1, which
        // no size() can equal, so the first poll never passes.
        int[] quiet = {-1};
        // Each poll sleeps one second and then compares the stored size with the current one,
        // storing the current one; the left operand is read before the assignment. For sizes 100,
        // 250, 250 the first two polls fail and the third passes.
        until("the app's loading", () -> sleep() && quiet[0] == (quiet[0] = serverLog.size()));
        return TestSupport.follow(shown);
    }

    /**
     * It always returns true, so it can be chained with && in a polling condition. An interruption
     * becomes an AssertionError that fails the test.
     */
    private static boolean sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    private static UserData storedUser(String contactId) {
        SelfcareSessionManager manager = App.getSessionManager();
        assertTrue(manager.isLoggedIn());
        // The stored user is found through the id the PIN manager holds for the logged-in user.
        // The checks below confirm that the login stored the right contact along with a token.
        UserData user = manager.userDataManager.findByUserId(manager.pinManager.loggedUserId);
        assertEquals(contactId, user.getContactId());
        assertNotNull(user.getGangToken());
        return user;
    }

    /** After a login the app shows MigrationActivity, which routes on (by its own rules) to the dashboard. */
    private static void assertLoggedIn(Activity shown) {
        assertTrue(String.valueOf(shown), shown instanceof MigrationActivity || shown instanceof DashboardActivity);
    }

    /** Presses the keyboard's action key in the field: the keyboard sends the action that the field declares. */
    private static void pressActionKey(TextView field) {
        EditorInfo declared = new EditorInfo();
        // onCreateInputConnection fills in the field's declared imeOptions. IME_MASK_ACTION keeps
        // only the action bits and drops the flags, as a keyboard would before sending the action.
        field.onCreateInputConnection(declared).performEditorAction(declared.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    private static Activity submitted(Activity login) {
        // Peeking leaves the started intent in place, so follow can still act on it.
        until("the login's answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.follow(login);
    }

    @Test
    public void passwordLoginRefusesAnEmptyFieldAndAWrongPasswordAndStoresTheUser() {
        Activity login = TestSupport.openLoginForm();
        // Dismissing the AA panel uncovers the user name and password form.
        login.findViewById(R.id.btn_login_using_aa_cancel).performClick();
        TextView user = login.findViewById(R.id.edt_username);
        TextView password = login.findViewById(R.id.edt_password);
        View button = login.findViewById(R.id.btn_login_using_credentials);
        user.setText("jan.novak");
        // With the password still empty the button stays disabled. The action key is then pressed
        // to show that this path also refuses an empty field, by setting an error on it.
        assertFalse(button.isEnabled());
        pressActionKey(password);
        assertNotNull(password.getError());

        password.setText("heslo999");
        button.performClick();
        // The wrong password produces an error dialog carrying the login-failed text, and no
        // session is created.
        until("the error", () -> TestSupport.dialogMessage() != null);
        assertEquals(login.getString(R.string.gang_err_login_failed), TestSupport.dialogMessage());
        assertFalse(App.getSessionManager().isLoggedIn());

        user.setText("jan.novak");
        password.setText("heslo123");
        // This time the action key submits the form, instead of the button used for the wrong
        // attempt.
        pressActionKey(password);
        assertLoggedIn(submitted(login));
        assertEquals("420601000001", storedUser("C1001").getGangMsisdn());
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndTakesTheCodeSent() {
        Activity login = TestSupport.openLoginForm();
        login.findViewById(R.id.btn_login_using_aa_cancel).performClick();
        // The log offset is taken before the code is requested, so the pattern below matches only
        // this login's SMS.
        int from = serverLog.size();
        TextView phone = login.findViewById(R.id.edt_phone_number);
        // The number is entered without a country prefix, and the SMS goes to it with 420 in
        // front: 602000002 becomes 420602000002.
        phone.setText("602000002");
        pressActionKey(phone);
        until("the code form", () -> login.findViewById(R.id.edt_otp_code) != null);
        // Group 1 captures the digits between "je " and the closing dot, which is the code sent.
        Matcher sms = Pattern.compile("SMS to 420602000002: .* je (\\d+)\\.").matcher(logSince(from));
        assertTrue(sms.find());

        TextView code = login.findViewById(R.id.edt_otp_code);
        // Pressing the action key with an empty code sets an error on the field and sends nothing.
        pressActionKey(code);
        assertNotNull(code.getError());
        // Putting an x in front of the real digits gives a wrong code that the server must refuse.
        code.setText("x" + sms.group(1));
        login.findViewById(R.id.btn_login).performClick();
        until("the error", () -> TestSupport.dialogMessage() != null);
        assertFalse(App.getSessionManager().isLoggedIn());

        code.setText(sms.group(1));
        pressActionKey(code);
        assertLoggedIn(submitted(login));
        assertEquals("420602000002", storedUser("C1002").getGangMsisdn());
    }

    @Test
    public void aaPanelShowsTheKnownLineAndLogsItIn() {
        Activity login = TestSupport.openLoginForm();
        // The AA panel is visible from the start and names the known line. Its button logs in
        // without any typed credentials.
        assertEquals(View.VISIBLE, login.findViewById(R.id.lay_login_aa).getVisibility());
        assertTrue(((TextView) login.findViewById(R.id.txt_login_using_aa)).getText().toString().contains("420601000001"));
        login.findViewById(R.id.btn_login_using_aa).performClick();
        assertLoggedIn(submitted(login));
        storedUser("C1001");
    }

    @Test
    public void anExpiredLoginIsRenewedWithTheTokenAndARefusedTokenEndsInTheReloginDialog() {
        Activity shown = settled(TestSupport.logIn("jan.novak", "heslo123"));
        SelfcareSessionManager manager = App.getSessionManager();
        String token = storedUser("C1001").getGangToken();
        TargetContext line = new TargetContext(TargetType.SUBSCRIBER, "420601000001");
        // With false, the server lets the session expire but still accepts the stored token for a
        // relogin.
        server.expireLogins(false);
        int from = serverLog.size();
        manager.getCurrentSession().execute(ApiRequests.UsageRequests.createCustomerProfileRequest(line));
        // (?s) lets .* cross line breaks. The pattern requires this order: the profile request, a
        // line containing 900, a token login of the line, and the profile request again.
        until("the repeated request", () -> logSince(from).matches(
                "(?s).*/customer/customerprofile\n[^\n]*900[^\n]*\n.*token login of 420601000001\n.*/customer/customerprofile.*"));
        // A successful token login replaces the stored token.
        assertNotEquals(token, storedUser("C1001").getGangToken());

        // With true, the token is refused as well, so the app must open the login screen and show
        // the relogin dialog.
        server.expireLogins(true);
        manager.getCurrentSession().execute(ApiRequests.UsageRequests.createCustomerProfileRequest(line));
        until("the relogin", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(TestSupport.follow(shown) instanceof LoginActivity);
        // Named by the contact (the refused relogin) or by the number (the expired session the screen finds).
        assertTrue(Arrays.asList(shown.getString(R.string.dlg_relogin_message_msisdn, "C1001"),
                shown.getString(R.string.dlg_relogin_message_msisdn, "420601000001")).contains(TestSupport.dialogMessage()));
        // After the refused relogin the session is gone.
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void aRequestThatTheServerStillRefusesAfterTheReloginEndsInItsError() {
        settled(TestSupport.logIn("jan.novak", "heslo123"));
        SelfcareSessionManager manager = App.getSessionManager();
        // The server keeps refusing the listed paths even after a relogin. The path is removed in
        // finally.
        server.state.add("loginLostFor", JsonParser.parseString("['/customer/customerprofile']"));
        try {
            // The count below splits with limit -1, so a path at the very end of the log still
            // counts: n parts mean n-1 occurrences.
            int from = serverLog.size();
            manager.getCurrentSession().execute(ApiRequests.UsageRequests.createCustomerProfileRequest(new TargetContext(TargetType.SUBSCRIBER, "420601000001")));
            // The failure is recorded in the account's pending requests under a key built from the
            // number and the request class.
            until("the request's error", () -> manager.getCurrentSession().account.pendingRequests
                    .getError(RetryPolicy.buildKey("420601000001", CustomerProfileRequest.class)) != null);
            // Asked once, then once more after the relogin, and no more.
            assertEquals(2, logSince(from).split("/customer/customerprofile", -1).length - 1);
        } finally {
            server.state.remove("loginLostFor");
        }
    }

    @Test
    public void aSiebelMasteredLineCanSkipTheMigrationScreenBeforeTheServersMigrationSettingsCome() {
        com.google.gson.JsonObject profile = server.state.getAsJsonObject("accountData").getAsJsonObject("subscribers")
                .getAsJsonObject("420601000001").getAsJsonObject("profile");
        profile.addProperty("siebelMastered", true); // a prepaid line, of a segment that may have to move
        try {
            Activity shown = settled(TestSupport.logIn("jan.novak", "heslo123"));
            // Migration skipping is decided from the customer profile cached for the session, here
            // with the flag set above.
            assertTrue(MigrationRules.canSkipMigration(shown, App.getSessionManager().getCurrentSession().getCacheEntry(CustomerProfileCacheEntry.class)));
        } finally {
            profile.remove("siebelMastered");
        }
    }

    @Test
    public void loggingOutTheFirstOfTwoUsersRemovesItsStoredUser() {
        Activity shown = settled(TestSupport.logIn("jan.novak", "heslo123"));
        // Opening the login screen while logged in starts the flow that adds a second user.
        NavigationHelper.openLoginScreen(shown); // as the migration screen's link does for one user
        Activity login = TestSupport.openLoginForm(TestSupport.follow(shown));
        DrawerBaseActivity second = (DrawerBaseActivity) TestSupport.submitPassword(login, "eva.svobodova", "tajne456");
        SelfcareSessionManager manager = App.getSessionManager();
        // Both logins are stored as separate users.
        assertEquals(2, manager.userDataManager.users.size());

        second.openSupport(); // the account list, as the migration screen's link opens it for several users
        until("the account list", () -> second.findViewById(R.id.img_action_wrap) != null);
        // findViewById returns the first match, which is the first account's delete button.
        second.findViewById(R.id.img_action_wrap).performClick(); // the first account's delete button
        until("the confirmation", () -> TestSupport.dialogMessage() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog logs out the first user. The wait ends when only one stored user
        // is left.
        until("the logout", () -> manager.userDataManager.users.size() == 1);
        assertEquals("C1002", manager.userDataManager.users.get(0).getContactId());
        // The session monitor now follows the remaining user's line, and that user stays logged
        // in.
        assertEquals("420602000002", CoreApplication.getSessionMonitor().msisdn);
        assertTrue(manager.isLoggedIn());
    }

    @Test
    public void anAccountWithoutSubscribersIsLoggedOutAndTheNextStartShowsTheLogin() {
        com.google.gson.JsonObject account = server.state.getAsJsonArray("accounts").get(0).getAsJsonObject();
        // remove returns the original subscribers so they can be put back in finally. An empty
        // array takes their place.
        com.google.gson.JsonArray subscribers = account.remove("subscribers").getAsJsonArray();
        account.add("subscribers", new com.google.gson.JsonArray());
        try {
            Activity shown = TestSupport.logIn("jan.novak", "heslo123");
            SelfcareSessionManager manager = App.getSessionManager();
            // With no subscribers the app logs out on its own and deletes the stored user.
            until("the logout", () -> manager.userDataManager.users.isEmpty() && !manager.isLoggedIn());
            // The test waits for loading to stop so that no leftover work reaches the next start.
            settled(shown);
            // Clearing the recorded started activities means follow sees only what the new splash
            // starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            assertTrue(TestSupport.follow(TestSupport.start(SplashActivity.class, null)) instanceof LoginActivity);
        } finally {
            account.add("subscribers", subscribers);
        }
    }

    /** The drawer's row for the item of this id (0: of this label), opening its group first when it is closed. */
    private static View drawerRow(Activity activity, int group, int id, String label) {
        // The loop runs at most twice. The first pass searches the visible rows; if nothing
        // matches, it opens the group and searches again, and a second miss fails the assertion.
        for (boolean opened = false; ; opened = true) {
            android.view.ViewGroup rows = activity.findViewById(R.id.material_drawer_recycler_view);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView name = row.findViewById(R.id.material_drawer_name);
                // An id of 0 switches to matching by label. contentEquals compares against the
                // CharSequence text, and rows without a name view are skipped.
                if (id != 0 ? row.getId() == id : name != null && label.contentEquals(name.getText())) {
                    return row;
                }
            }
            assertFalse("no drawer item " + label, opened);
            activity.findViewById(group).performClick();
            until("the drawer's group", () -> true);
        }
    }

    @Test
    @Config(qualifiers = "h1600dp") // a screen tall enough for the drawer's open groups
    public void loginDrawerLinksOpenTheirPagesInTheWebView() {
        AppCompatActivity login = (AppCompatActivity) TestSupport.openLoginForm();
        // Each entry holds the group to open, the item id (0 to match by label), the label and the
        // expected page address.
        Object[][] links = {
                {R.id.menu_login_root, R.id.menu_how_to_password_recovery, null, "https://www.operator.example/zapomenute-heslo"},
                {R.id.menu_map_root, R.id.menu_coverage_map, null, login.getString(R.string.url_coverage_map)},
                {R.id.menu_map_root, R.id.menu_store_locator, null, login.getString(R.string.url_store_locator)},
                {R.id.menu_support, 0, "Kontakt", "https://www.operator.example/kontakt"}};
        for (Object[] link : links) {
            drawerRow(login, (Integer) link[0], (Integer) link[1], (String) link[2]).performClick();
            // Every link opens the same fragment type, so only the "url" argument tells the pages
            // apart.
            until("the page", () -> login.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof WebViewFragment
                    && link[3].equals(login.getSupportFragmentManager().findFragmentById(R.id.content_main).getArguments().getString("url")));
        }
    }
}
