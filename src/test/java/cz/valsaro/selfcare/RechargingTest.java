/*
 * Drives the recharging screens of a logged-in postpaid user under Robolectric through the steps a
 * user takes: log in, open the drawer, tap labelled views, pick rows in dialogs and type into
 * fields found by their hints. Views are located by find, a depth-first search of the shown view
 * tree by text or hint, after laidOut has measured and laid out the window so that list rows
 * exist. Each step ends in TestSupport.until, which runs the main looper so the app's background
 * answers arrive. The server's printed output is recorded for the whole class so the order test
 * can read the SMS code back, and two tests edit server.state before the screen opens.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.valsaro.selfcare.widget.ProgressWheelBase;

import static cz.valsaro.selfcare.DashboardTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recharging from the invoice (limit, ongoing orders, history; create an order confirmed
 * with the SMS code; delete one) and the Christmas data day. The dashboard's wheels fit their text
 * by measuring it, which needs the native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargingTest extends WithServerReplacement {
    /** What the server replacement prints (its SMS messages among them). */
    private static ByteArrayOutputStream serverLog;

    /**
     * Runs once before the class's first test, so every test's server output lands in one shared
     * buffer; a test that reads it must first note where its own part starts, as logLength lets it
     * do.
     */
    @BeforeClass
    public static void recordServerLog() {
        serverLog = TestSupport.recordOutput();
    }

    /** The shown view whose text or hint is the label. */
    static TextView find(View v, String label) {
        // A hidden view hides its whole subtree: its children are not searched even when they are
        // visible themselves.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches on the text or the hint, so an empty field is found by its hint and a filled one
        // by what was typed into it; the form test finds the receiver field by its text, 12, this
        // way.
        if (v instanceof TextView && (label.contentEquals(((TextView) v).getText()) || label.contentEquals(String.valueOf(((TextView) v).getHint())))) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    private static View laidOut(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        // The decor view is measured at an exact 1080 by 1920 and laid out so that a RecyclerView
        // binds and adds its rows; without a layout pass a freshly loaded list has no children and
        // find would miss its labels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return a.findViewById(id);
    }

    /** Taps the label, or the list row holding it, in the drawer or on the screen. */
    static void tap(Activity a, boolean inDrawer, String label) {
        int where = inDrawer ? R.id.material_drawer_recycler_view : R.id.content_main;
        // Waits for the container to exist and the label to show, laying out again on each poll
        // because rows appear only after a pass.
        TestSupport.until(label, () -> a.findViewById(where) != null && find(laidOut(a, where), label) != null);
        TextView found = find(laidOut(a, where), label);
        // Climbs from the label to the direct child of a RecyclerView, the list's item view; when
        // there is no list ancestor the climb ends at the window's root, and the label itself is
        // clicked instead.
        View row = found;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        (row.getParent() instanceof RecyclerView ? row : found).performClick();
        // The condition holds at once, so until only runs its final idle of the main looper,
        // letting the click's posted work run before the next step.
        TestSupport.until("the tap's effect", () -> true);
    }

    static void type(Activity a, String hint, String text) {
        // Searches content_main without a layout pass, then sets the text directly; no key events
        // are sent.
        TestSupport.until(hint, () -> find(a.findViewById(R.id.content_main), hint) != null);
        find(a.findViewById(R.id.content_main), hint).setText(text);
    }

    /** Logs in from the app's start and follows it to the dashboard (Eva's: her credit shown). */
    static Activity dashboard(String user, String password) {
        return DashboardTest.toDashboard(TestSupport.logIn(user, password), "642.30");
    }

    /** Logs Eva (postpaid, who pays her family's top-ups with her bill) in and opens the recharging. */
    private static Activity recharging() {
        // Each call starts again from SplashActivity and logs in, so every test reaches the screen
        // by a fresh path.
        Activity dashboard = dashboard("eva.svobodova", "tajne456");
        tap(dashboard, true, "Credit top-up");
        tap(dashboard, false, "Recharging");
        // The two taps only open the screen; the history heading is waited for because its content
        // follows the server's answer.
        TestSupport.until("the recharging", () -> screen(dashboard).contains("Top-up history"));
        return dashboard;
    }

    private static int logLength() {
        // Takes the stream's own lock, which ByteArrayOutputStream's write also holds, since the
        // server thread may be printing at the same moment.
        synchronized (serverLog) {
            return serverLog.size();
        }
    }

    @Test
    public void showsTheLimitLeftTheOngoingOrdersAndTheHistory() {
        Activity a = recharging();
        String shown = screen(a);
        assertTrue(shown, shown.contains("Limit left | 1,500 CZK"));
        // The wheel's progress is read from the view itself, as the screen's text does not carry
        // it.
        assertEquals(1200, ((ProgressWheelBase) a.findViewById(R.id.progress_wheel_limit)).getProgress());
        assertTrue(shown, shown.contains("Honza | 300 CZK | monthly - 15. day of the month."));
        assertTrue(shown, shown.contains("Top-up history | Honza | 15/11/2026 | 300 Kč"));
    }

    /** Taps the row showing the label in the dialog shown last (a picker). */
    static void pick(String label) {
        // The picker lives in its own window, so it is measured and laid out separately; the
        // height is AT_MOST so the dialog can wrap its list.
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        View row = find(list, label);
        // On a miss the dialog's visible texts go into the failure message, showing which labels
        // were offered.
        if (row == null) { StringBuilder t = new StringBuilder(); DashboardTest.collect(list, t); throw new AssertionError(label + " not in" + t); }
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Clicks the list item itself, the RecyclerView's direct child reached by the climb above,
        // rather than the text inside it.
        row.performClick();
        TestSupport.until("the pick", () -> true);
    }

    @Test
    public void createsAMonthlyOrderConfirmedWithTheSmsCode() {
        Activity a = recharging();
        // Switches the order from one-time to monthly and its day from the 1st to the 20th, each
        // by tapping the shown value and picking in the dialog it opens.
        tap(a, false, "One-time");
        pick("Monthly");
        tap(a, false, "1. day of the month");
        pick("20. day of the month");
        tap(a, false, "Choose from recent numbers"); // the recharging info's recent receivers, loaded with the dashboard
        pick("603555444");
        // The picked number is shown grouped in threes, which is the form this check looks for.
        shows(a, "603 555 444");
        type(a, "Amount", "250");
        tap(a, false, "Confirm");
        // The log position is noted just before the second Confirm, so only output printed after
        // it is searched and an SMS from an earlier test in the shared log cannot match.
        int from = logLength();
        tap(a, false, "Confirm");
        TestSupport.until("the SMS", () -> TestSupport.dialogMessage() != null);
        // The expression takes the digits between " je " and the closing period of the SMS printed
        // for the account's number; group 1 is the code typed below.
        Matcher sms = Pattern.compile("SMS to 420602000002: .* je (\\d+)\\.").matcher(serverLog.toString().substring(from));
        assertTrue(sms.find());
        type(a, "Code from SMS", sms.group(1));
        tap(a, false, "Confirm with the code");
        // The new order in the ongoing list shows the amount, the period and the day chosen above.
        shows(a, "250 CZK | monthly - 20. day of the month.");
    }

    /** Waits until the screen shows the text. */
    static void shows(Activity a, String text) {
        try {
            TestSupport.until(text, () -> screen(a).contains(text));
        } catch (AssertionError e) {
            // The timeout's own message names only the text, so it is replaced by one that also
            // holds what the screen did show.
            throw new AssertionError(text + " not in" + screen(a));
        }
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        // button1 is the standard id of an AlertDialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestSupport.until("the dialog's effect", () -> true);
    }

    @Test
    public void theFormRefusesABadReceiverAndAnAmountOverTheLimit() {
        Activity a = recharging();
        type(a, "Amount", "250");
        // A two-digit number is refused on Confirm with an error set on the field, which is then
        // found by its text 12.
        type(a, "Recipient's number", "12");
        tap(a, false, "Confirm");
        assertTrue(find(a.findViewById(R.id.content_main), "12").getError() != null);
        type(a, "Recipient's number", "603 555 444");
        // 2000 is above the 1,500 CZK limit left that the first test reads, so Confirm shows a
        // dialog and the form never reaches the SMS code step.
        type(a, "Amount", "2000");
        tap(a, false, "Confirm");
        assertTrue(TestSupport.dialogMessage() != null);
        assertFalse(screen(a).contains("Confirm with the code"));
    }

    /** The shown delete icon in the row of the ongoing order with the nickname, or null. */
    private static View deleteIcon(Activity a, String nickname) {
        // Starts from the nickname's text and climbs to the RecyclerView's direct child; a missing
        // nickname leaves row null, and the method returns null.
        View row = find(a.findViewById(R.id.content_main), nickname);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ArrayList<View> icons = new ArrayList<>();
        // The icon is matched by its content description, which findViewsWithText compares
        // case-insensitively as a substring.
        if (row != null) row.findViewsWithText(icons, "Delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return icons.isEmpty() ? null : icons.get(0);
    }

    @Test
    public void tappingTheRowOfAnEmptyOrderListOrHistoryLeavesTheScreenAsItIs() {
        // These JSON objects are the server's live state, so changes here reach the app's next
        // requests; the deep copy keeps the seeded lists for the restore.
        JsonObject eva = server.state.getAsJsonObject("recharging").getAsJsonObject("420602000002");
        JsonObject seeded = eva.deepCopy();
        // Both lists are emptied before the screen opens, so it shows its placeholder rows.
        eva.add("orders", new JsonArray());
        eva.add("history", new JsonArray());
        try {
            Activity a = recharging();
            tap(a, false, "No active orders");
            tap(a, false, "No top-ups yet");
            assertTrue(screen(a).contains("Top-up history | No top-ups yet"));
        } finally {
            // Restored in finally, so the seeded lists are back even when an assertion above
            // fails.
            eva.add("orders", seeded.get("orders"));
            eva.add("history", seeded.get("history"));
        }
    }

    @Test
    public void deletesAnOngoingOrder() {
        // orders is the server's live array, so adding to it changes the app's answer, and the
        // check after the delete reads what the server kept.
        JsonArray orders = server.state.getAsJsonObject("recharging").getAsJsonObject("420602000002").getAsJsonArray("orders");
        // A deep copy of the first order with a new id and nickname gives a second, distinct order
        // to delete while the first one stays.
        JsonObject petra = orders.get(0).getAsJsonObject().deepCopy();
        petra.addProperty("rechargingOrderId", "RO2002");
        petra.addProperty("nickname", "Petra");
        orders.add(petra);
        Activity a = recharging();
        TestSupport.until("Petra's order", () -> deleteIcon(a, "Petra") != null);
        deleteIcon(a, "Petra").performClick();
        String question = a.getString(R.string.recharging_from_invoice_delete_order_dlg_message);
        TestSupport.until("the question", () -> question.equals(TestSupport.dialogMessage()));
        confirm();
        // The row stays, marked deleted (no delete icon), until the list is loaded again.
        TestSupport.until("the order marked deleted", () -> deleteIcon(a, "Petra") == null);
        // The server has dropped the order with the new id from its list.
        assertFalse(orders.toString().contains("RO2002"));
        // Opening the screen again from the drawer reloads the list, after which the deleted row
        // is gone and the first order still has its delete icon.
        tap(a, true, "Credit top-up");
        tap(a, false, "Recharging");
        TestSupport.until("the list without it", () -> screen(a).contains("Honza") && !screen(a).contains("Petra"));
        assertTrue(deleteIcon(a, "Honza") != null);
    }

    @Test
    public void activatesTheChristmasDataDay() {
        Activity a = dashboard("eva.svobodova", "tajne456");
        tap(a, true, "Christmas present");
        TestSupport.until("the data day", () -> screen(a).contains("Not selected"));
        tap(a, false, "Not selected");
        pick("Friday");
        tap(a, false, "Activate");
        // The first confirm answers the activation question; the second closes the message that
        // follows, after which the chosen day is shown.
        confirm();
        TestSupport.until("the activation", () -> "The activation is being processed.".equals(TestSupport.dialogMessage()));
        confirm();
        assertTrue(screen(a), screen(a).contains("Friday"));
    }
}
