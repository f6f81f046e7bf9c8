/*
 * Tests the migration notice that the server config can raise for flagged subscriber profiles.
 * Each test first calls migrate to rewrite the shared server state, then logs in and drives the
 * screens through Robolectric. The restricted test follows the notice's store link, renames a
 * number and removes an account from the account list. The info test checks that the dashboard
 * opens and carries the new-app offer dialog.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;

import static cz.valsaro.selfcare.DashboardTest.screen;
import static cz.valsaro.selfcare.PinSettingsTest.clickText;
import static cz.valsaro.selfcare.PinSettingsTest.find;
import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The migration screen: the operator's server config moves customers of some segments
 * (of Siebel-mastered profiles) to another app, restricting this one or informing about it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class)
public class MigrationTest extends WithServerReplacement {
    /** The config's migration (type A) in the given status; the lines' profiles become Siebel-mastered. */
    private static void migrate(String status, String segments, String... msisdns) {
        // JsonObject.add replaces any earlier oneApp object. Gson's parseString reads leniently,
        // so the single quotes parse. The segments argument is spliced in raw: "null" gives a JSON
        // null, and "[4]" gives a one-element array.
        server.state.getAsJsonObject("config").add("oneApp", JsonParser.parseString("{'migrationType': 'A', 'validity': 60000, 'notAllowedSegment': " + segments + ","
                + " 'migrationTypeA': {'mta.migrationStatus': '" + status + "', 'mta.restricted.url.android': 'https://play.google.com/store/apps/details?id=cz.example.nova',"
                + " 'mta.restrictedMessage.title.en': 'Move to the new app', 'mta.restrictedMessage.detail.en': 'This app no longer serves your number.',"
                + " 'mta.restricted.buttonPositive.android.en': 'Download', 'mta.restricted.buttonNegative.android.en': 'Another number',"
                + " 'mta.info.url.android': 'cz.example.nova', 'mta.infoMessage.title.en': 'A new app', 'mta.infoMessage.detail.en': 'Try the new app.',"
                + " 'mta.info.buttonPositive.android.en': 'Try it', 'mta.info.buttonNegative.android.en': 'Later'}}"));
        for (String msisdn : msisdns) {
            // Each number must already exist under accountData.subscribers. Otherwise
            // getAsJsonObject returns null, and the chained call fails with a
            // NullPointerException.
            server.state.getAsJsonObject("accountData").getAsJsonObject("subscribers").getAsJsonObject(msisdn)
                    .getAsJsonObject("profile").addProperty("siebelMastered", true);
        }
    }

    /** The row (or account card) around the text on the screen that holds the view id. */
    private static View around(Activity activity, String text, int id) {
        // find returns the first TextView, depth first, whose whole text equals the given text.
        View view = find(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        // The climb stops at the nearest ancestor whose subtree holds the id. The result is the
        // first such view in that subtree, so it belongs to the row around the text rather than to
        // another row.
        return view.findViewById(id);
    }

    /** The buttons shown without a word on them. */
    private static int wordlessButtons(View view) {
        // A view that is not VISIBLE adds nothing, and neither do any of its children, even
        // visible ones.
        if (view.getVisibility() != View.VISIBLE) return 0;
        // Only Button subclasses are counted. An ImageButton is not a Button, so an icon button
        // never adds to the count.
        int count = view instanceof Button && ((Button) view).getText().length() == 0 ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += wordlessButtons(((ViewGroup) view).getChildAt(i));
        }
        // For example, a dialog with labelled positive and negative buttons and one empty Button
        // returns 1.
        return count;
    }

    @Test
    public void aRestrictedCustomerGetsTheNoticeWithItsStoreLinkAndManagesItsNumbers() {
        // Because "null" is passed, the config names no segment, and only the flag set on the two
        // numbers triggers the restriction.
        migrate("restricted", "null", "420602000002", "420601000001"); // a postpaid and a prepaid line

        Activity eva = TestSupport.logIn("eva.svobodova", "tajne456");
        // The notice shows the title and detail taken from the config's English message keys.
        until("the notice", () -> screen(eva).contains("Move to the new app | This app no longer serves your number."));
        // Every visible button must carry a label taken from the config.
        assertEquals(0, wordlessButtons(eva.getWindow().getDecorView()));
        clickText(eva, "Download");
        // The config gives an https store address, but the started activity receives a market: URI
        // carrying the same package id.
        assertEquals("market://details?id=cz.example.nova", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        clickText(eva, "Another number"); // one account with two numbers: the account list
        // The edit button sits on the row of a number that migrate did not flag.
        around(eva, "420602000003", R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) eva.findViewById(R.id.edt_footer_edit)).setText("Dcera");
        // Saves the nickname typed into the footer field.
        eva.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The renamed number is listed as its nickname followed by the number in parentheses.
        assertTrue(screen(eva), screen(eva).contains("Eva Svobodová | 420602000002 | Logged in | Dcera (420602000003)"));

        clickText(eva, eva.getString(R.string.title_add_user));
        // submitPassword returns the activity that the second login ends on.
        Activity jan = TestSupport.submitPassword(eva, "jan.novak", "heslo123");
        until("the notice for the added line", () -> screen(jan).contains("Move to the new app"));
        clickText(jan, "Another number"); // two accounts: the list, where the other one can go
        // This is the action control on the first account's card, which opens a removal confirm.
        around(jan, "Eva Svobodová", R.id.img_action_wrap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirm only one user is left in the session's user data.
        assertEquals(1, App.getSessionManager().userDataManager.users.size());
        assertFalse(screen(jan), screen(jan).contains("Eva"));
    }

    @Test
    public void theInfoStateOpensTheDashboardWithTheNewAppOffer() {
        migrate("info", "[4]", "420603000004"); // a segment that the config names
        // Info does not block the app, so the login ends on the dashboard with the offer attached
        // under its tag.
        Activity dashboard = DashboardTest.dashboard("petr.dvorak", "firma789", "");
        DialogFragment offer = (DialogFragment) ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag("SHOW_MIGRATION_INFO_DIALOG");
        assertTrue(dashboard instanceof DashboardActivity);
        AlertDialog shown = (AlertDialog) offer.getDialog();
        // The message is the config's info detail.
        assertEquals("Try the new app.", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The info URL in the config is a bare package id, yet the positive button starts the same
        // market: URI as the restricted notice's button.
        assertEquals("market://details?id=cz.example.nova", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
