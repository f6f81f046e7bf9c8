/*
 * Runs the credit-card recharge flow: the root fragment collects the input and calls back into
 * this activity, which forwards top-up orders and invoice payments to the session cache. It also
 * opens the payment portal fragment when the device can use the payment gate. When it can't, a
 * dialog explains why, choosing its text by the Android version check first and the TLS check
 * second, and filling in a version string from the server config. The screen needs no login and
 * does not handle app updates.
 */
package cz.valsaro.selfcare.app;

import android.os.Bundle;

import cz.valsaro.core.api.selfcare.data.PaymentData;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.NavigationRequest;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.fragments.PaymentConfirmFragment;
import cz.valsaro.selfcare.app.fragments.PaymentPortalFragment;
import cz.valsaro.selfcare.app.recharging.RechargingWithCreditCardFragment;

import java.math.BigDecimal;

public class RechargingWithCreditCardActivity extends DrawerBaseActivity
        implements PaymentConfirmFragment.PaymentConfirmListener, RechargingWithCreditCardFragment.PaymentFormPrepaidListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity);
    }

    @Override
    public final Class<? extends BaseFragment> getRootFragmentClass() {
        return RechargingWithCreditCardFragment.class;
    }

    @Override
    public final boolean handlesAppUpdate() {
        return false;
    }

    @Override
    public final boolean isLoginRequired() {
        return false;
    }

    @Override
    public final void submitPayment(String msisdn, BigDecimal amount, String cardNumber, String cvv) {
        // The BigDecimal amount is narrowed to double for the session cache call, and a fixed
        // finish URL is passed in with the card fields.
        getSessionCache().requestTopUpOrder(amount.doubleValue(), cvv, msisdn, "http://www.operator.example/finish", cardNumber);
    }

    @Override
    public final void orderTopUp(Double amount, String accountId, String variableSymbol,
                                         String opId, String note) {
        getSessionCache().requestTopUpOrder(amount, accountId, variableSymbol, opId, note);
    }

    @Override
    public final void payInvoice(Double amount, String accountId, String variableSymbol, String presetAmount) {
        getSessionCache().requestInvoicePayment(amount, accountId, variableSymbol, presetAmount);
    }

    @Override
    public final void openTopUpPaymentPortal(PaymentData paymentData, Double amount, String url) {
        // Mode 0 marks a top-up; the portal fragment receives it under the "mode" key.
        launchPaymentGate(paymentData, 0, amount, url);
    }

    @Override
    public final void openInvoicePaymentPortal(PaymentData paymentData, Double amount, String url) {
        // Mode 1 marks an invoice payment, the only other mode passed to launchPaymentGate.
        launchPaymentGate(paymentData, 1, amount, url);
    }

    /**
     * The title parameter carries the portal URL and is stored under "paymentUrl", not used as a
     * title.
     */
    private void launchPaymentGate(PaymentData paymentData, int mode, Double amount,
                                   String title) {
        if (PackageUtil.isPaymentGateAvailable()) {
            Bundle args = new Bundle();
            args.putInt("mode", mode);
            args.putParcelable("payment_data", paymentData);
            // putDouble unboxes the Double, so a null amount throws NullPointerException here.
            args.putDouble("amount", amount);
            args.putString("paymentUrl", title);

            navigate(NavigationRequest.of(PaymentPortalFragment.class)
                    .withAnimation(false)
                    .withArguments(args)
                    .request);
        } else {
            // The device can't use the payment gate; explain why
            String android = CoreApplication.getSession().getServerConfig().getAllowAndroidPayment();
            // When the server config gives no value, "4.4.2" is the version formatted into the
            // dialog message.
            if (android == null) {
                android = "4.4.2";
            }

            // Supported Android with TLS support gives the cipher texts, supported Android without
            // it gives the TLS texts, and an unsupported Android version gives the general
            // restricted texts.
            int titleId, messageId;
            if (PackageUtil.isAndroidVersionSupported()) {
                if (PackageUtil.isTlsSupported()) {
                    titleId = R.string.dialog_payment_gate_restricted_title_cipher;
                    messageId = R.string.dialog_payment_gate_restricted_message_cipher;
                } else {
                    titleId = R.string.dialog_payment_gate_restricted_title_tls;
                    messageId = R.string.dialog_payment_gate_restricted_message_tls;
                }
            } else {
                titleId = R.string.dialog_payment_gate_restricted_title;
                messageId = R.string.dialog_payment_gate_restricted_message;
            }
            // getString(messageId, android) formats the version string into the chosen message.
            newDialogBuilder()
                    .setTitle(titleId)
                    .setMessage(getString(messageId, android))
                    .setPositiveButton(R.string.ok)
                    .setCancelable(true)
                    .showFromHost();
        }
    }

}
