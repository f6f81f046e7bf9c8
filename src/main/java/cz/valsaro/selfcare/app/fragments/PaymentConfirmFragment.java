/*
 * A confirmation screen for a payment. It shows the amount, email and optional phone taken from
 * its arguments. The pay button asks the host activity, through PaymentConfirmListener, for a
 * top-up order in mode 0 or an invoice payment in mode 1, and then shows a progress dialog. The
 * fragment listens for INVOICE_PAYMENT and CREATE_TOP_UP_ORDER results. When a result arrives it
 * dismisses the dialog and either shows an error dialog or passes the returned payment data and
 * portal URL back to the listener.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.data.LastBill;
import cz.valsaro.core.api.selfcare.data.PaymentData;
import cz.valsaro.core.api.selfcare.data.PaymentInformation;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderRequest;
import cz.valsaro.core.api.selfcare.request.CreateTopUpOrderResponseData;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentRequest;
import cz.valsaro.core.api.selfcare.request.InvoicePaymentResponseData;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoActions;
import cz.valsaro.selfcare.api.RequestInfoStatuses;

import java.util.Set;

public final class PaymentConfirmFragment extends BaseFragment {

    /**
     * Returned by getHttpRequests. Both result types are handled in onRequestEvent.
     */
    private static final Set<ApiRequestBase> PAYMENT_ACTIONS = ImmutableSet.<ApiRequestBase>builder()
            .add(new ApiRequestBase[]{RequestInfoActions.INVOICE_PAYMENT, RequestInfoActions.CREATE_TOP_UP_ORDER}).build();
    /**
     * Returned by getApiCallers only in mode 1, where the click handler reads the variable symbol
     * from the cached last bill.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> BILL_STATUSES = ImmutableSet.of(RequestInfoStatuses.LAST_BILL);

    private Button payButton;

    private TextView phoneView;
    private TextView amountView;
    private TextView emailView;

    private String email;
    private String phone;
    /**
     * Set to -1 when the argument is missing. It is shown with two decimals and passed to the
     * listener boxed as a Double.
     */
    private double amount;
    /**
     * 0 means top-up and 1 means invoice payment. With -1 (a missing argument) the button shows
     * the pay label, and a click only shows the progress dialog.
     */
    private int mode;
    private View phoneLayout;
    /**
     * The host context cast in onAttach and cleared in onDetach.
     */
    private PaymentConfirmListener listener;
    private String note;

    /**
     * orderTopUp and payInvoice are called from the pay button. The two open…PaymentPortal methods
     * are called from the request success callbacks.
     */
    public interface PaymentConfirmListener {
        void openTopUpPaymentPortal(final PaymentData paymentData, final Double amount, final String paymentUrl);
        void payInvoice(final Double amount, final String variableSymbol, final String email, final String returnUrl);
        void orderTopUp(final Double amount, final String email, final String phone, final String returnUrl,
                                final String note);

        void openInvoicePaymentPortal(final PaymentData paymentData, final Double amount, final String paymentUrl);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments fall back to -1 for mode and amount, and to null for the strings.
        mode = getArguments().getInt("mode", -1);
        amount = getArguments().getDouble("amount", -1d);
        email = getArguments().getString("email");
        phone = getArguments().getString("receiverPhone");
        phone = getArguments().getString("confirmationPhone");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_confirm, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        payButton = (Button) view.findViewById(R.id.btn_payment);
        amountView = (TextView) view.findViewById(R.id.txt_amount);
        emailView = (TextView) view.findViewById(R.id.txt_email);
        phoneLayout = view.findViewById(R.id.lay_phone);
        phoneView = (TextView) phoneLayout.findViewById(R.id.txt_phone);

        // An empty phone hides the whole phone row rather than showing an empty label.
        if (StringUtils.isEmpty(phone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneView.setText(NumberFormatUtils.formatPhoneNumber(phone));
        }

        amountView.setText(NumberFormatUtils.formatTwoDecimals(amount));
        emailView.setText(email);
        payButton.setText(mode == 0 ? R.string.top_up : R.string.pay);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    // PaymentPortalFragment watches for this finish URL to detect the end of the
                    // payment.
                    listener.orderTopUp(amount, email, phone, "http://www.operator.example/finish", note);
                } else if (mode == 1) {
                    // Reads the variable symbol from the session's cached last bill. A missing
                    // cache entry, bill or payment information yields an empty symbol instead.
                    final LastBillCacheEntry lastBillCache = getAppComponent().getCurrentSession2().getCacheEntry(LastBillCacheEntry.class);
                    final LastBill lastBill = lastBillCache != null ? lastBillCache.getServiceData().getLastBill() : null;
                    final PaymentInformation paymentInformation = lastBill != null ? lastBill.getPaymentInformation() : null;
                    final String variableSymbol = paymentInformation != null ? paymentInformation.getVariableSymbol() : "";
                    listener.payInvoice(amount, variableSymbol, email,  "http://www.operator.example/finish");
                }
                // Shown in every mode, and dismissed by the request callbacks in onRequestEvent.
                showProgressDialog();
            }
        });
    }

    @Override
    public final Set<ApiRequestBase> getHttpRequests() {
        return PAYMENT_ACTIONS;
    }

    @Override
    public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {

        // Only invoice mode depends on the last bill status. Every other mode uses the base set.
        switch (mode) {
            case 1:
                return BILL_STATUSES;
        }
        return super.getApiCallers();
    }

    @Override
    public final void onRequestEvent(EventDispatcher.ResultEvent event) {
        // The same event is offered to two callbacks, one typed for invoice payment and one for
        // the top-up order.
        super.onRequestEvent(event);

        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<InvoicePaymentRequest, InvoicePaymentResponseData>() {

            @Override
            public void onError(InvoicePaymentRequest request, HttpError error) {
                dismissProgressDialog();

                // The title depends on mode: the credit variant for top-up (0), and the general
                // one otherwise.
                newDialogBuilderWithoutRequest().setTitle(mode == 0
                        ? R.string.dlg_payment_confirm_request_error_title_credit
                        : R.string.dlg_payment_confirm_request_error_title)
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .setMessage(R.string.dlg_payment_confirm_request_error_message)
                        .setPositiveButton(R.string.close)
                        .show(getFragmentManager());
            }

            @Override
            public void onSuccess(InvoicePaymentRequest request, Response<InvoicePaymentResponseData> response) {
                dismissProgressDialog();
                // Passes the fragment's own amount, not one from the response, together with the
                // returned payment data and portal URL.
                listener.openInvoicePaymentPortal(response.data.getServiceData().getPaymentData(), amount,
                        response.data.getServiceData().getPaymentUrl());
            }

            @Override
            public void onCanceled() {
            }
        });

        EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<CreateTopUpOrderRequest, CreateTopUpOrderResponseData>() {

            @Override
            public void onError(CreateTopUpOrderRequest request, HttpError error) {
                dismissProgressDialog();

                newDialogBuilderWithoutRequest().setTitle(mode == 0
                        ? R.string.dlg_payment_confirm_request_error_title_credit
                        : R.string.dlg_payment_confirm_request_error_title)
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .setMessage(R.string.dlg_payment_confirm_request_error_message)
                        .setPositiveButton(R.string.close)
                        .show(getFragmentManager());
            }

            @Override
            public void onSuccess(CreateTopUpOrderRequest request, Response<CreateTopUpOrderResponseData> response) {
                dismissProgressDialog();
                listener.openTopUpPaymentPortal(response.data.getServiceData().getPaymentData(), amount,
                        response.data.getServiceData().getPaymentUrl());
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host must implement PaymentConfirmListener. If it does not, attaching fails with
            // a ClassCastException that names the context.
            this.listener = (PaymentConfirmListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PaymentConfirmFragmentListener");
        }
    }
    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a detached activity.
        listener = null;
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_payment_confirm;
    }
}
