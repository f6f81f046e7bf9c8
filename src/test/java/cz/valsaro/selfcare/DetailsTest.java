package cz.valsaro.selfcare;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.core.MatrixTable;
import stubserver.StubServer;

import static cz.valsaro.selfcare.DashboardTest.screen;
import static cz.valsaro.selfcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 6: usage, credit, spending and tariff details; buying extra data; the tariff price matrices. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextMeasuringPaint.class)
public class DetailsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theStartLoadsThePriceMatrixOfTheLanguage() {
        TestSupport.start(SplashActivity.class, null);
        until("the matrices", () -> App.applyLocale().matrices.size() == 2);
        MatrixTable.RowCursor row = App.applyLocale().getMatrix().findRow("4711");
        assertTrue(row.moveNext() && row.moveNext());
        assertEquals("Pohoda", row.getValue());
    }

    @Test
    public void myTariffShowsActiveOfferingsAndItsUnitPrices() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("eva.svobodova", "tajne456", "642.30");
        dashboard.openTariffs();
        until("the offerings", () -> screen(dashboard).contains("Datový balíček 1 GB"));
        dashboard.openTariffSettings();
        until("the unit prices", () -> screen(dashboard).contains("Volání do zahraničí"));
    }

    @Test
    public void prepaidCreditAndTheIncentivesDaysLeft() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("jan.novak", "heslo123", "245");
        dashboard.openRoaming2();
        until("the credit", () -> dashboard.findViewById(R.id.txt_credit_value) != null
                && ((android.widget.TextView) dashboard.findViewById(R.id.txt_credit_value)).getText().toString().startsWith("245"));
        dashboard.openServicesList();
        until("the days left", () -> dashboard.findViewById(R.id.txt_row_middle_right) != null
                && "30".equals(((android.widget.TextView) dashboard.findViewById(R.id.txt_row_middle_right)).getText().toString()));
    }

    @Test
    public void postpaidSpendingShowsThisPeriodsTotal() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("eva.svobodova", "tajne456", "642.30");
        dashboard.openTopUpOffers();
        until("the spending", () -> dashboard.findViewById(R.id.txt_spending_value) != null
                && ((android.widget.TextView) dashboard.findViewById(R.id.txt_spending_value)).getText().toString().startsWith("85"));
    }

    @Test
    public void buyingExtraDataRaisesTheLimitShownAfterTheConfirmation() {
        DashboardActivity dashboard = (DashboardActivity) DashboardTest.dashboard("jan.novak", "heslo123", "245");
        dashboard.openCategory(Category.DATA, null);
        until("the offers", () -> dashboard.findViewById(R.id.lay_buttons) != null
                && ((ViewGroup) dashboard.findViewById(R.id.lay_buttons)).getChildCount() == 2);
        assertTrue(screen(dashboard), screen(dashboard).contains("z 3 GB"));
        ((ViewGroup) dashboard.findViewById(R.id.lay_buttons)).getChildAt(0).performClick();
        until("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.btn_positive).performClick();
        until("the order's answer", () -> ShadowDialog.getLatestDialog() != confirmation);
        assertEquals("Your data top-up is being processed.", TestSupport.dialogMessage());
        until("the larger limit", () -> screen(dashboard).contains("z 4 GB"));
    }
}
