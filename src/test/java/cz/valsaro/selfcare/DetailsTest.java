/*
 * Robolectric tests that log in with DashboardTest.dashboard against the server replacement
 * inherited from WithServerReplacement. They then drive the dashboard's detail screens through
 * clicks, pager page changes and activity recreation. After each action they poll with
 * TestSupport.until until the expected screen text, title or content fragment appears. Some tests
 * first wait with untilCached for the cache entry that the next screen reads when it opens. One
 * test edits the server's JSON state and undoes the edit in a finally block, because that state is
 * shared with the other tests.
 */
package cz.valsaro.selfcare;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.fragments.WebFragment;
import cz.valsaro.selfcare.app.recharging.RechargingWithCreditCardFragment;

import java.util.ArrayList;


import static cz.valsaro.selfcare.DashboardTest.screen;
import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage, credit, spending and tariff details; buying extra data; the tariff price matrices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class)
public class DetailsTest extends WithServerReplacement {
    @Test
    public void theStartLoadsThePriceMatrixWhichALegacyAccountsTariffShows() {
        // An account whose login names no contact is LEGACY: its tariff shows the matrix's rows.
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("marie.kralova", "stary321", "Pohoda");
        // Exactly two price matrices must be in the session manager once the dashboard is up,
        // before any tariff screen opens. This proves that the start loaded them and that opening
        // the screen did not.
        assertEquals(2, App.getSessionManager().matrices.size());
        TestSupport.untilCached(MenuCacheEntry.class); // the tariff screen's service rows are built from it when it opens
        // Clicking the cached tile opens the tariff screen. The awaited text is a service label
        // followed by its unit price, in the form screen() renders them.
        dashboard.findViewById(R.id.lay_cached_root).performClick();
        until("the pricing rows", () -> screen(dashboard).contains("Calls to all networks | 1.50 CZK/min"));
    }

    @Test
    public void swipingFromAUsagePageToSetDataOpensTheSegmentsWebModule() {
        DashboardActivity first = (DashboardActivity) DashboardTest.dashboard("marie.kralova", "stary321", "Pohoda");
        // Opens the usage pager on the minutes page. The activity title follows the page that is
        // currently shown, so titles identify pages here.
        first.findViewById(R.id.lay_usage).performClick();
        until("the minutes page", () -> "Calls to all networks".equals(String.valueOf(first.getTitle())));
        // The screen turns: the pager comes back from its saved state.
        DashboardActivity dashboard = (DashboardActivity) TestSupport.controllerOf(first).recreate().get();
        until("the minutes page", () -> "Calls to all networks".equals(String.valueOf(dashboard.getTitle())));
        ViewPager pager = dashboard.findViewById(R.id.view_pager);
        // Moving one page forward from the restored index lands on SMS, which shows that the
        // restored pager kept the minutes page as its current item.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        until("the SMS page", () -> "SMS to all networks".equals(String.valueOf(dashboard.getTitle())));
        // Page 0 is the set-data page, so it comes before the minutes page in the pager's order.
        pager.setCurrentItem(0);
        until("the set data page", () -> dashboard.getString(R.string.menu_internet_bundles).equals(String.valueOf(dashboard.getTitle())));
        ArrayList<View> teaser = new ArrayList<>();
        // Collects every view in the pager whose text is the teaser label. Only the first is
        // clicked; if none is found, get(0) throws and the test fails.
        pager.findViewsWithText(teaser, dashboard.getString(R.string.btn_teaser_internet), View.FIND_VIEWS_WITH_TEXT);
        teaser.get(0).performClick();
        until("the web module", () -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof WebFragment);
        // The web module receives the page to load as its "url" argument. Only the prefix is
        // checked below, since the query string varies.
        String url = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main).getArguments().getString("url");
        assertTrue(url, url.startsWith("https://www.operator.example/selfcare/internet?")); // a LEGACY line's module names no subscriber

        // The screen turns again: the web module loads its page anew, and Back shows the page the pager was left on.
        DashboardActivity turned = (DashboardActivity) TestSupport.controllerOf(dashboard).recreate().get();
        // Runs the main looper's queued work after the recreation, so the new WebView has loaded
        // its page before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf((WebView) turned.findViewById(R.id.lay_content)).getLastLoadedUrl());
        // Back leaves the web module, and the title must return to the set-data page that the
        // pager showed before the teaser was clicked.
        turned.onBackPressed();
        until("the set data page", () -> turned.getString(R.string.menu_internet_bundles).equals(String.valueOf(turned.getTitle())));
    }

    @Test
    public void myTariffShowsActiveOfferingsAndItsUnitPrices() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("eva.svobodova", "tajne456", "642.30");
        TestSupport.untilCached(MenuCacheEntry.class); // the tariff screen's service rows are built from it when it opens
        // The row check below runs only after the offerings appear, so the services menu is read
        // once the screen has filled.
        dashboard.openTariffs();
        until("the offerings", () -> screen(dashboard).contains("Datový balíček 1 GB"));
        // The services menu is the main menu's "Services" item, found by its label in the app's language.
        until("the services menu", () -> screen(dashboard).contains("Roaming") && screen(dashboard).contains("Other services"));
        StringBuilder rows = new StringBuilder();
        // An exact match of the collected texts proves that the container holds only these two
        // entries.
        DashboardTest.collect(dashboard.findViewById(R.id.tariff_settings_container), rows);
        assertEquals(" | Roaming | Other services", rows.toString()); // no row for the tariff shown
        // The click is limited to the container, so a matching text elsewhere, such as in the
        // toolbar, cannot be hit instead.
        PinSettingsTest.clickText(dashboard.findViewById(R.id.tariff_settings_container), "Other services");
        until("the other services", () -> "Other services".equals(String.valueOf(dashboard.getTitle())));
        // Here the whole activity is searched, because the order history entry sits on the
        // other-services screen and not in the tariff container.
        PinSettingsTest.clickText(dashboard, "Order history");
        until("the web module", () -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof WebFragment);
        String url = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main).getArguments().getString("url");
        assertTrue(url, url.startsWith("https://www.operator.example/selfcare/order_history?"));
        dashboard.openTariffPrices();
        until("the unit prices", () -> screen(dashboard).contains("Volání do zahraničí"));
    }

    @Test
    public void prepaidCreditAndTheIncentivesDaysLeft() {
        // This is the server replacement's live JSON for the line, and the app's next request
        // reads it. It is changed only for this test.
        JsonObject line = server.state.getAsJsonObject("accountData").getAsJsonObject("subscribers").getAsJsonObject("420601000001");
        // A bonus credit of 50 is added to the line, and the assertion below expects the bonus row
        // to start with "50".
        line.addProperty("bonusCredit", 50);
        DashboardActivity dashboard;
        try {
            dashboard = (DashboardActivity) DashboardTest.dashboard("jan.novak", "heslo123", "245");
            dashboard.openCredit();
            // The null check is needed because the credit view exists only once the credit
            // fragment has been inflated.
            until("the credit", () -> dashboard.findViewById(R.id.txt_credit_value) != null
                    && ((android.widget.TextView) dashboard.findViewById(R.id.txt_credit_value)).getText().toString().startsWith("245"));
        } finally {
            // Removing the bonus in finally restores the shared state even when the wait fails.
            // The reads that follow use values the screen has already shown.
            line.remove("bonusCredit");
        }
        // The bonus credit shows in its own row; the second bonus, which the answer leaves out, doesn't.
        assertTrue(((android.widget.TextView) dashboard.findViewById(R.id.txt_credit_bonus_value)).getText().toString().startsWith("50"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.sec_bonus_credit2).getVisibility());
        // The top-up button is looked up in the current content fragment's own view, not across
        // the whole activity.
        dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.btn_top_up).performClick();
        until("the card top-up", () -> dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof RechargingWithCreditCardFragment);
        dashboard.openRechargeAndWin();
        // Days left appear in the middle-right cell, with "of" in the top-right cell above it.
        until("the days left", () -> dashboard.findViewById(R.id.txt_row_middle_right) != null
                && "30".equals(((android.widget.TextView) dashboard.findViewById(R.id.txt_row_middle_right)).getText().toString()));
        assertEquals("of", ((android.widget.TextView) dashboard.findViewById(R.id.txt_row_top_right)).getText().toString());
    }

    @Test
    public void postpaidSpendingShowsThisPeriodsTotal() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("eva.svobodova", "tajne456", "642.30");
        dashboard.openSpendingPostpaid();
        // The spending screen shows the period's total, and the test expects it to begin with
        // "85".
        until("the spending", () -> dashboard.findViewById(R.id.txt_spending_value) != null
                && ((android.widget.TextView) dashboard.findViewById(R.id.txt_spending_value)).getText().toString().startsWith("85"));
    }

    @Test
    public void buyingExtraDataRaisesTheLimitShownAfterTheConfirmation() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("jan.novak", "heslo123", "245");
        // The usage pages and the offers are read when the data screen opens.
        TestSupport.untilCached(UsageCacheEntry2.class);
        TestSupport.untilCached(TopUpOfferCacheEntry.class);
        dashboard.openCategory(Category.DATA, null);
        // The data screen should show two offers as the children of lay_buttons. The test waits
        // for both before it reads the current limit.
        until("the offers", () -> dashboard.findViewById(R.id.lay_buttons) != null
                && ((ViewGroup) dashboard.findViewById(R.id.lay_buttons)).getChildCount() == 2);
        // On failure the whole screen text becomes the assertion message, which shows what was
        // displayed instead.
        assertTrue(screen(dashboard), screen(dashboard).contains("of 3 GB"));
        ((ViewGroup) dashboard.findViewById(R.id.lay_buttons)).getChildAt(0).performClick();
        until("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog confirmation = ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the order, and the server's answer arrives as a message
        // dialog.
        confirmation.findViewById(R.id.btn_positive).performClick();
        until("the order's answer", () -> "Your data top-up is being processed.".equals(TestSupport.dialogMessage()));
        // The limit grows from 3 GB to 4 GB, so the first offer adds 1 GB to the limit shown.
        until("the larger limit", () -> screen(dashboard).contains("of 4 GB"));
    }
}
