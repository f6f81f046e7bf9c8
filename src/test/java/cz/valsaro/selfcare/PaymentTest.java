package cz.valsaro.selfcare;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying the postpaid bill and topping up with a card through the payment gateway, and
 * the payment gate's refusal below the server config's Android version. The gateway's stand-in
 * always answers unpaid. Under Robolectric a WebView loads no page: the test
 * reads the gateway's page that PaymentPortalFragment handed to its WebView and hands the page's
 * finish URL to the WebView's client, as a loading WebView would (shouldOverrideUrlLoading).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest extends WithServerReplacement {
    /** Waits for the payment portal's gateway page, follows it to its finish URL and waits for the status dialog. */
    private static void finishAtTheGateway(Activity a) {
        TestSupport.until("the gateway's page", () -> {
            WebView web = a.findViewById(R.id.webView);
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        WebView web = a.findViewById(R.id.webView);
        Matcher finish = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(finish.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, finish.group(1)));
        String unpaid = a.getString(R.string.dlg_payment_status_request_error_message);
        TestSupport.until("the status dialog", () -> unpaid.equals(TestSupport.dialogMessage()));
    }

    @Test
    public void paysTheBillAtTheGatewayWhichAnswersUnpaid() {
        Activity a = RechargingTest.dashboard("eva.svobodova", "tajne456");
        RechargingTest.tap(a, false, "Pay");
        // Before the due date too the form shows the amount to pay (the bill is not paid by direct debit).
        TestSupport.until("the amount to pay", () -> RechargingTest.find(a.findViewById(R.id.content_main), "642.30 CZK") != null);
        int orders = server.state.getAsJsonObject("paymentOrders").size();
        for (String refused : new String[] {"", "eva@"}) {
            RechargingTest.type(a, "E-mail", refused);
            EditText email = a.findViewById(R.id.edt_email);
            email.clearFocus();
            RechargingTest.tap(a, false, "Pay");
            assertTrue(refused, email.isFocused());
        }
        RechargingTest.type(a, "E-mail", "eva@example.cz");
        RechargingTest.tap(a, false, "Pay");
        finishAtTheGateway(a);
        assertEquals(orders + 1, server.state.getAsJsonObject("paymentOrders").size());
    }

    @Test
    public void topsUpAPrepaidNumberWithACard() {
        Activity a = RechargingTest.dashboard("eva.svobodova", "tajne456");
        RechargingTest.tap(a, true, "Credit top-up");
        RechargingTest.tap(a, false, "Top up by card");
        RechargingTest.type(a, "Number to top up", "602000003");
        RechargingTest.type(a, "Amount", "300");
        RechargingTest.type(a, "E-mail", "eva@example.cz");
        RechargingTest.tap(a, false, "Top up");
        finishAtTheGateway(a);
    }

    @Test
    public void refusesPaymentsBelowTheConfigsAndroidVersion() {
        JsonObject payments = server.state.getAsJsonObject("config").getAsJsonObject("payments");
        String minimum = payments.get("allowAndroidPayment").getAsString();
        payments.addProperty("allowAndroidPayment", "99");
        try {
            Activity a = RechargingTest.dashboard("eva.svobodova", "tajne456");
            RechargingTest.tap(a, true, "Credit top-up");
            RechargingTest.tap(a, false, "Top up by card");
            TestSupport.until("the refusal", () -> "Payments need Android 99 or newer.".equals(TestSupport.dialogMessage()));
        } finally {
            payments.addProperty("allowAndroidPayment", minimum);
        }
    }
}
