/*
 * Robolectric tests of the postpaid account's bill screens, run against the JSON state held in
 * server.state. Each test logs in, follows the started activities to the dashboard, then drives
 * the screens with clicks, spinner selections, date pickers and a refresh listener read by
 * reflection, and waits with until for the expected texts. Static helpers walk the decor view to
 * collect shown texts, find views by text or type, count history rows and list the parties of call
 * rows. Tests that change the server's JSON state restore the changed values in a finally block,
 * so later tests see the seeded data.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.callviewer.BillDetailFragment;
import cz.valsaro.selfcare.app.callviewer.CallFilter;
import cz.valsaro.selfcare.app.callviewer.CallViewerFragment;
import cz.valsaro.selfcare.app.credit.LastBillDialog;
import cz.valsaro.selfcare.app.fragments.BillHistoryDetailFragment;

import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The last bill, the bill history, one bill's detail and PDFs, its call records and the online call list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillsTest extends WithServerReplacement {
    /** Logs in to the postpaid account from the app's start and follows the app to the dashboard. */
    static DashboardActivity dashboard() {
        // The loop follows one started activity at a time and waits for each next start first,
        // because more than one activity may be started between the login and the dashboard.
        Activity shown = TestSupport.logIn("eva.svobodova", "tajne456");
        while (!(shown instanceof DashboardActivity)) {
            // peekNextStartedActivity only looks at the intent and leaves it in place for follow
            // to take.
            until("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            shown = TestSupport.follow(shown);
        }
        DashboardActivity dashboard = (DashboardActivity) shown;
        // The bill amount appearing shows that the dashboard's data has arrived; every test that
        // opens the last bill starts from this point.
        until("the last bill", () -> screen(dashboard).contains("642.30 CZK"));
        TestSupport.untilCached(MenuCacheEntry.class); // LastBillDialog's settings links
        return dashboard;
    }

    /**
     * Returns the fragment in the main content container, or null when none is attached; the tests
     * check this fragment's type to tell which screen is open.
     */
    static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Waits until the activity shows the fragment with its data in, and returns it. */
    static <F extends Fragment> F showing(FragmentActivity activity, Class<F> type, String text) {
        // Both conditions are needed: the fragment type alone can hold before its data is in, and
        // the text alone could still come from the screen shown before.
        until(type.getSimpleName() + " showing " + text, () -> type.isInstance(content(activity)) && screen(activity).contains(text));
        return type.cast(content(activity));
    }

    /** The texts shown on the activity's screen, " | " between them. */
    static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // The walk starts from this activity's decor view, so views in other windows, such as
        // dialogs or popups, are not read.
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view cuts off its whole subtree, so texts under a hidden layout are
        // left out even when the children's own visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts add nothing, so visible texts "A", "" and "B" give " | A | B"; callers match
        // on contains, and the separator keeps texts of neighbouring views apart.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The view in the tree (visible or not) showing exactly this text. */
    static View withText(View view, String text) {
        // Unlike screen, visibility is ignored here; the search is depth-first, the first match
        // wins, and null comes back when nothing matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last bill from the dashboard's section: amount, due date, status, pay button and the direct-debit link. */
    @Test
    public void lastBillOpensFromTheDashboardWithItsStatusAndLinks() {
        DashboardActivity dashboard = dashboard();
        // The history button opens the last-bill screen as the main content; showing waits for its
        // status text, not only for the fragment.
        dashboard.findViewById(R.id.btn_history).performClick();
        showing(dashboard, LastBillDialog.class, "Not paid");
        assertEquals("642.30 CZK", ((TextView) dashboard.findViewById(R.id.txt_due_amount)).getText().toString());
        // The due date's text depends on the seeded data, so only its presence is checked.
        assertTrue(((TextView) dashboard.findViewById(R.id.txt_due_date)).getText().length() > 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_pay).getVisibility());
        // The menu of this account names direct debit, not the invoice and notification settings.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_go_to_direct_debit_settings).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_go_to_invoice_settings).getVisibility());
        dashboard.findViewById(R.id.btn_go_to_direct_debit_settings).performClick();
        // Leaving the last-bill screen is proven by the main content no longer being a
        // LastBillDialog.
        until("the direct-debit module", () -> !(content(dashboard) instanceof LastBillDialog));
        // Reopening the overview through the drawer shows that the last-bill screen can be reached
        // again after another module replaced it.
        drawerItem(dashboard, R.id.menu_invoice, R.id.menu_invoice_overview);
        showing(dashboard, LastBillDialog.class, "Not paid");
    }

    /** The dialog's rendering of each payment status of the last invoice (the server's state changed, then pulled to refresh). */
    @Test
    public void lastBillShowsEachPaymentStatus() throws Exception {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.btn_history).performClick();
        showing(dashboard, LastBillDialog.class, "Not paid");
        // newest is the live object inside server.state, not a copy, so changing its properties
        // changes what the next request for the bills receives.
        JsonObject newest = server.state.getAsJsonObject("bills").getAsJsonObject("420602000002")
                .getAsJsonArray("invoices").get(0).getAsJsonObject();
        // Each row is applied and checked in turn; the second row shows that a PAID invoice with a
        // debt of 100 still expects the pay button and hides the status text, so the debt counts
        // as well as the status.
        Object[][] statuses = {
            // status, debt, pay button shown (and with it the due date), status text (null: hidden)
            {"PAID", 0, false, "Paid"},
            {"PAID", 100, true, null},
            {"PARTIALLY_PAID", 300, true, dashboard.getString(R.string.payment_status_partially_paid)},
            {"NOT_PAID_AFTER_DUE_DATE", 642.30, true, "Paid after the due date"},
            {"DIRECT_DEBIT_PENDING", 642.30, false, "Direct debit pending"},
            {"UNKNOWN", 642.30, false, null},
        };
        // SwipeRefreshLayout keeps its refresh listener in a private field; reading it by
        // reflection lets the test start a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(dashboard.findViewById(R.id.lay_swipe_refresh));
        // The copy is taken before any change, so the finally block can put back the seeded status
        // and debt.
        JsonObject seeded = newest.deepCopy();
        try {
            for (Object[] status : statuses) {
                newest.addProperty("status", (String) status[0]);
                // Debts are stored as doubles, so whole-number rows such as 0 and decimal rows
                // such as 642.30 reach the server in the same form.
                newest.addProperty("debt", ((Number) status[1]).doubleValue());
                pull.onRefresh();
                // All parts must hold at once: the pay button's visibility matches the expected
                // flag, the due date shows whenever the button does, and the status text is either
                // hidden or equal to the expected one; isShown also requires every parent to be
                // visible.
                until(status[0] + " " + status[1], () -> (boolean) status[2] == dashboard.findViewById(R.id.btn_pay).isShown()
                        && (!(boolean) status[2] || dashboard.findViewById(R.id.lay_due_date).isShown())
                        && (status[3] == null ? !dashboard.findViewById(R.id.txt_due_paid).isShown()
                            : ((TextView) dashboard.findViewById(R.id.txt_due_paid)).getText().toString().equals(status[3])));
            }
            // The loop's last row set the status to UNKNOWN, and with it the not-ready layout is
            // expected to show.
            until("the bill not ready", () -> dashboard.findViewById(R.id.lay_last_invoice_not_ready).isShown());
            // A status value missing from the table hides the whole last-bill section, as the next
            // wait checks.
            newest.addProperty("status", "STATUS_NOT_AVALABLE");
            pull.onRefresh();
            until("the last bill hidden", () -> !dashboard.findViewById(R.id.lay_last_bill).isShown());
        } finally {
            // Only status and debt are restored, because they are the only properties the test
            // changed.
            newest.add("status", seeded.get("status"));
            newest.add("debt", seeded.get("debt"));
        }
    }

    /** The history rows (months) and year headers shown in the last-bill screen. */
    static int[] history(Activity activity) {
        // counts[0] counts the children that hold a label view (the month rows), and counts[1]
        // counts the children whose own id is txt (the year headers); a child can count in
        // neither.
        ViewGroup container = activity.findViewById(R.id.lay_bill_history_cached);
        int[] counts = new int[2];
        for (int i = 0; i < container.getChildCount(); i++) {
            // findViewById also finds the child itself or any of its descendants, so the label may
            // sit at any depth inside the row.
            if (container.getChildAt(i).findViewById(R.id.label) != null) counts[0]++;
            if (container.getChildAt(i).getId() == R.id.txt) counts[1]++;
        }
        return counts;
    }

    /** The history: by year, six rows a page, "load more" twice (server pages), then one invoice opens. */
    @Test
    public void billHistoryLoadsMoreByYearAndOpensAnInvoice() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.btn_history).performClick();
        showing(dashboard, LastBillDialog.class, "Load more");
        // The first page lists six month rows before any "Load more" click.
        assertEquals(6, history(dashboard)[0]);
        withText(dashboard.getWindow().getDecorView(), "Load more").performClick();
        // Each click loads one more server page: six rows, then twelve, then fourteen, so the last
        // page holds only two rows and the button disappears.
        until("the second page", () -> history(dashboard)[0] == 12);
        withText(dashboard.getWindow().getDecorView(), "Load more").performClick();
        until("the last page", () -> history(dashboard)[0] == 14);
        assertFalse(screen(dashboard).contains("Load more"));
        // At least two year headers mean that the fourteen rows span more than one year.
        assertTrue(history(dashboard)[1] >= 2);
        ((ViewGroup) dashboard.findViewById(R.id.lay_bill_history_cached)).getChildAt(1).performClick();
        showing(dashboard, BillHistoryDetailFragment.class, "1234567890");
    }

    /** Picks a date in the date picker that the button with the hint opens. */
    static void pickDate(Activity activity, int hint, LocalDate date) {
        // Every text view whose hint equals the string has its parent clicked, and the latest
        // dialog is then taken as the date picker that click opened.
        for (TextView text : all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (activity.getString(hint).equals(String.valueOf(text.getHint()))) ((View) text.getParent()).performClick();
        }
        // The cast fails when the click opened no date picker, which ends the test at this step.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero while LocalDate's count from one, so the 12th of March
        // is set as year, 2, 12.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper until idle lets the date-set callback and the list's update
        // finish before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer's sub-menu and clicks its item. */
    static void drawerItem(Activity activity, int menu, int item) {
        // The drawer's entries come from the menu the server sends, so the item may not exist yet
        // when the dashboard first shows.
        until("the drawer built from the server's menu", () -> activity.findViewById(menu) != null);
        activity.findViewById(menu).performClick();
        until("the drawer's sub-menu", () -> activity.findViewById(item) != null);
        activity.findViewById(item).performClick();
    }

    /** The views of one type in the tree, in order. */
    static <V extends View> List<V> all(View view, Class<V> type, List<V> found) {
        // The view is added before its children, so the list follows the order in which the views
        // appear on screen; the list passed in is both the collector and the result.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** The activity with its screen laid out at phone size (1080x1920). */
    static Activity phoneSized(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out with exact sizes gives every view in the tree a size and a
        // position before the call rows are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** The other parties of the call rows listed. */
    static String calls(Activity activity) {
        StringBuilder parties = new StringBuilder();
        for (TextView party : all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // Only the other-party text views that are shown count, so rows hidden by a filter
            // drop out; the numbers are joined with single spaces, for example "internet
            // 420603555444 420777111222".
            if (party.getId() == R.id.txt_call_other_party && party.isShown()) parties.append(party.getText()).append(' ');
        }
        return parties.toString().trim();
    }

    /**
     * Logs in again, opens the last-bill screen and then the second child of the history, waiting
     * until the detail fragment shows "Bank transfer", so the detail's data is in.
     */
    static BillHistoryDetailFragment newestBill() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.btn_history).performClick();
        showing(dashboard, LastBillDialog.class, "Load more");
        ((ViewGroup) dashboard.findViewById(R.id.lay_bill_history_cached)).getChildAt(1).performClick();
        return showing(dashboard, BillHistoryDetailFragment.class, "Bank transfer");
    }

    /** Opens the PDF of the button: downloaded to files/pdf, then viewed through the FileProvider. */
    static String openPdf(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // Opening the PDF waits until the activity has started the viewer intent.
        until("the PDF viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so a second openPdf call in the
        // same test sees its own viewer intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("cz.valsaro.selfcare.fileprovider", view.getData().getAuthority());
        // The file is looked up by the URI's last path segment under files/pdf, so the download
        // must use the same name that the content URI carries.
        File pdf = new File(new File(activity.getFilesDir(), "pdf"), view.getData().getLastPathSegment());
        // Reading the bytes as US-ASCII is enough to check the PDF's start and end markers and the
        // plain text it contains.
        String text = new String(Files.readAllBytes(pdf.toPath()), "US-ASCII");
        // The whole text is the assertion message, so a failure shows what was actually
        // downloaded.
        assertTrue(text, text.startsWith("%PDF-") && text.trim().endsWith("%%EOF"));
        return text;
    }

    /** One bill's detail: amounts, VAT, bank details, payment method and overpayment (its detail cached as a file), and its two PDFs. */
    @Test
    public void billDetailShowsPaymentDetailsAndOpensItsPdfs() throws Exception {
        BillHistoryDetailFragment detail = newestBill();
        Activity activity = detail.getActivity();
        String shown = screen(activity);
        // Every expected value is checked in one assertion that carries the screen's texts as its
        // message.
        assertTrue(shown, shown.contains("642.30 CZK") && shown.contains("Amounts include VAT") && shown.contains("2000000002")
                && shown.contains("0100") && shown.contains("12,50 CZK"));
        // Exactly one file in the invoices directory shows that the detail was cached once.
        assertEquals(1, new File(activity.getFilesDir(), "invoices").list().length);
        // Each button downloads its own PDF, and the texts show which document arrived.
        assertTrue(openPdf(activity, R.id.btn_pdf_download).contains("Celkem 642.30 CZK"));
        assertTrue(openPdf(activity, R.id.btn_pdf_download_services_overview).contains("420777111222"));
    }

    /** A bill's call records, filtered by number, by service and by date range at phone size (an empty range lists none). */
    @Test
    public void callRecordsOfABillListAndFilter() {
        BillHistoryDetailFragment detail = newestBill();
        Activity activity = detail.getActivity();
        activity.findViewById(R.id.btn_detailed_listing).performClick();
        // The detailed listing opens as BillDetailFragment, and showing waits for one of its call
        // numbers.
        showing((FragmentActivity) activity, BillDetailFragment.class, "420777111222");
        // Without a filter all three call rows are listed in the bill's order.
        assertEquals("internet 420603555444 420777111222", calls(activity));
        List<AppCompatSpinner> spinners =
                all(activity.getWindow().getDecorView(), AppCompatSpinner.class, new ArrayList<>());
        // The first spinner picks the filter type by position, so its entries must follow
        // CallFilter's declaration order for ordinal to select the right one.
        spinners.get(0).setSelection(CallFilter.PHONE_NUMBER.ordinal());
        // The number spinner is usable only once it is shown and has an adapter, which happens
        // after the filter type changes.
        until("the number filter", () -> spinners.get(1).isShown() && spinners.get(1).getAdapter() != null);
        // Position 1 picks the first entry after position 0, and with it only one number's calls
        // stay.
        spinners.get(1).setSelection(1);
        until("the calls of one number", () -> calls(activity).equals("420777111222"));
        spinners.get(0).setSelection(CallFilter.SERVICE.ordinal());
        until("the service filter", () -> spinners.get(2).isShown() && spinners.get(2).getAdapter() != null);
        spinners.get(2).setSelection(1);
        until("the calls of one service", () -> calls(activity).equals("420603555444"));
        spinners.get(0).setSelection(CallFilter.DATE.ordinal());
        // Choosing the date filter before any range is picked lists all three calls again.
        until("all calls again", () -> calls(activity).split(" ").length == 3);
        // The range lies in the month before the current one in the Prague time zone, so the
        // result does not depend on the machine's time zone.
        YearMonth billed = YearMonth.now(ZoneId.of("Europe/Prague")).minusMonths(1);
        pickDate(activity, R.string.bindings_date_from, billed.atDay(10));
        pickDate(activity, R.string.bindings_date_to, billed.atDay(12));
        // phoneSized runs on each check, so the list is laid out again after every date change;
        // the 10th to the 12th keeps one call.
        until("the calls of the range", () -> calls(phoneSized(activity)).equals("420603555444"));
        // Moving the start to the 12th, the same day as the end, must leave the list empty.
        pickDate(activity, R.string.bindings_date_from, billed.atDay(12));
        until("no calls in the range", () -> calls(phoneSized(activity)).isEmpty());
    }

    /** A call whose time the app cannot read is listed last, and the date filter passes over it. */
    @Test
    public void aCallWithAnUnreadableTimeIsListedLastAndLeftOutOfADateRange() {
        // seeded is the live calls array of the newest invoice in server.state, so a call added to
        // it reaches the app's next request.
        JsonArray seeded = server.state.getAsJsonObject("bills").getAsJsonObject("420602000002")
                .getAsJsonArray("invoices").get(0).getAsJsonObject().getAsJsonArray("calls");
        // Copying a seeded call keeps every other field valid, so only the time differs from a
        // readable call.
        JsonObject unread = seeded.get(0).getAsJsonObject().deepCopy();
        unread.addProperty("time", "08:15"); // no seconds
        unread.addProperty("number", "420608000008");
        // The extra call is added at the end of the array, and the finally block removes it again.
        seeded.add(unread);
        try {
            Activity activity = newestBill().getActivity();
            activity.findViewById(R.id.btn_detailed_listing).performClick();
            showing((FragmentActivity) activity, BillDetailFragment.class, "420608000008");
            // The call with the unreadable time is listed after the three readable ones.
            assertEquals("internet 420603555444 420777111222 420608000008", calls(activity));
            all(activity.getWindow().getDecorView(), AppCompatSpinner.class, new ArrayList<>()).get(0).setSelection(CallFilter.DATE.ordinal());
            // Idling the main looper applies the date filter before the date pickers are opened.
            shadowOf(Looper.getMainLooper()).idle();
            YearMonth billed = YearMonth.now(ZoneId.of("Europe/Prague")).minusMonths(1);
            pickDate(activity, R.string.bindings_date_from, billed.atDay(1));
            // The 1st to the 4th keeps one readable call, and the call with no readable time is
            // not listed.
            pickDate(activity, R.string.bindings_date_to, billed.atDay(4));
            until("the calls of the range", () -> calls(phoneSized(activity)).equals("420777111222"));
        } finally {
            // remove with an element removes the first equal one; the copy differs from every
            // seeded call in its time and number, so no seeded call is removed.
            seeded.remove(unread);
        }
    }

    /** The online call list from the drawer: the calls of yesterday and today. */
    @Test
    public void onlineCallRecordsOpenFromTheDrawer() {
        DashboardActivity dashboard = dashboard();
        // The online call list sits in the same drawer sub-menu as the invoice overview.
        drawerItem(dashboard, R.id.menu_invoice, R.id.menu_call_viewer);
        showing(dashboard, CallViewerFragment.class, "420777111222");
        // The online list shows only two calls, in an order different from the bill's records.
        assertEquals("420777111222 420603555444", calls(dashboard));
    }
}
