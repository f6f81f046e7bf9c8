/*
 * Shows the customer's last bill and a paged invoice history, reading both from the session cache
 * once the presenter reports that the profile, last-bill and invoice-history requests have
 * rendered. onAttach takes the host Activity as the LastBillDialogCallback, and onViewCreated
 * looks up views and wires the buttons to small listeners that forward to it. onRendered sets the
 * last-bill section by payment status, then feeds history entries through BillHistoryRowBinder six
 * per page and appends a load-more row. That row's LoadMoreClickListener either renders more
 * cached entries or requests the next server page, whose response onRequestEvent handles. These
 * helpers share loadedEntryCount, billHistoryContainer, loadMoreView and historyPageCounter
 * through package access.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import cz.valsaro.core.api.selfcare.data.CustomerProfileResponseServiceData;
import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;
import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryNextPageRequest;
import cz.valsaro.core.api.selfcare.request.InvoiceHistoryResponseData;
import cz.valsaro.core.app.SecurityCheckException;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.Retryable;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.billing.InvoiceHistoryAccessor;
import cz.valsaro.selfcare.app.billing.LastBillAccessor;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.util.NavigationHelper;
import cz.valsaro.selfcare.util.PaymentStatusMapper;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LastBillDialog extends BaseFragment implements RenderListener, Retryable, SubscriberSelector.LoadingListener {

    /**
     * Requests this screen depends on; getApiCallers returns them to the framework, and
     * updateStatus uses them to compute the status banner.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> REQUIRED_REQUESTS =
        com.google.common.collect.ImmutableSet.of(RequestInfoStatuses.CUSTOMER_PROFILE, RequestInfoStatuses.LAST_BILL, RequestInfoStatuses.INVOICE_HISTORY);

    /**
     * Receives year headers, dividers, month rows and the load-more row; package access lets
     * BillHistoryRowBinder and LoadMoreClickListener add and remove rows.
     */
    ViewGroup billHistoryContainer;

    private View lastBillNoneView;
    private View billHistoryNoneView;

    private DashboardScreen requestPresenter;
    private StatusLayout statusLayout;

    private View lastBillLayout;
    private View lastBillCachedLayout;
    private View notReadyLayout;
    private View dueLayout;
    private TextView dueAmountText;
    private TextView dueLabelText;
    private TextView dueDateText;
    private View dueDateLayout;
    private TextView paidStatusText;

    private Button payButton;
    private Button invoiceSettingsButton;
    private Button notificationsButton;
    private Button directDebitButton;

    private StatusLayout lastUpdateStatus;

    /**
     * Host Activity cast in onAttach and cleared in onDetach; the button and history-row listeners
     * dereference it on click.
     */
    LastBillDialog.LastBillDialogCallback callback;

    /**
     * Load-more row saved by LoadMoreClickListener before a server page request, so the success
     * handler in onRequestEvent can remove it.
     */
    View loadMoreView;

    /**
     * Year tracker last handed to a load-more row, reused when a server page arrives so that year
     * headers continue from the last shown year.
     */
    private AtomicInteger historyPageCounter;
    /**
     * Rows bound since the last fresh render. BillHistoryRowBinder increments it. It is read to
     * decide on the load-more row, to pick the server page and to choose how many returned entries
     * to skip.
     */
    int loadedEntryCount = 0;
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onViewCreated binds it to the view, and updateTitleIfNeeded,
        // onRefresh, onResume and pausePresenter use it as well.
        requestPresenter = new DashboardScreen(getContext(), this);
    }

    @Override
    public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return REQUIRED_REQUESTS;
    }

    /**
     * Shows an error state when a request fails and calls onRendered after a successful render.
     */
    @NonNull @Override public final ScreenPresenter createPresenter() {
        return new ContentPresenter.Builder(getContext(), this, this)
            .withErrorOnFailure()
            .withRenderCallback(this)
            .presenter;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_widget_last_bill, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestPresenter.bindView(view);

        // Reset because a new view hierarchy starts with an empty history container.
        loadedEntryCount = 0;
        statusLayout = view.findViewById(R.id.lay_status);
        lastBillCachedLayout = view.findViewById(R.id.lay_bill_last_cached);
        lastBillNoneView = view.findViewById(R.id.lay_bill_last_none);
        // These views sit inside the cached last-bill layout, so they are looked up from that
        // layout rather than from the root view.
        notReadyLayout = lastBillCachedLayout.findViewById(R.id.lay_last_invoice_not_ready);
        dueLayout = lastBillCachedLayout.findViewById(R.id.lay_due);
        dueAmountText = lastBillCachedLayout.findViewById(R.id.txt_due_amount);
        dueLabelText = lastBillCachedLayout.findViewById(R.id.label_due_amount);
        dueDateText = lastBillCachedLayout.findViewById(R.id.txt_due_date);
        dueDateLayout = lastBillCachedLayout.findViewById(R.id.lay_due_date);
        paidStatusText = lastBillCachedLayout.findViewById(R.id.txt_due_paid);
        payButton = lastBillCachedLayout.findViewById(R.id.btn_pay);
        invoiceSettingsButton = lastBillCachedLayout.findViewById(R.id.btn_go_to_invoice_settings);
        notificationsButton = lastBillCachedLayout.findViewById(R.id.btn_go_to_notifications);
        directDebitButton = lastBillCachedLayout.findViewById(R.id.btn_go_to_direct_debit_settings);
        payButton.setOnClickListener(new PayClickListener(this));
        invoiceSettingsButton.setOnClickListener(new InvoiceSettingsClickListener(this));
        notificationsButton.setOnClickListener(new NotificationsClickListener(this));
        directDebitButton.setOnClickListener(new DirectDebitClickListener(this));

        billHistoryContainer = view.findViewById(R.id.lay_bill_history_cached);
        billHistoryNoneView = view.findViewById(R.id.lay_bill_history_none);

        lastUpdateStatus = view.findViewById(R.id.lay_last_update);

        lastBillLayout = view.findViewById(R.id.lay_last_bill);
    }

    @Override
    public final void onSubscriberSelected(SessionId sessionId) {
        ((DashboardActivity)getActivity()).switchSubscriber(sessionId, false);
    }

    @Override
    public final void onAddRequested() {
        ((DashboardActivity)getActivity()).onAddUser();
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        requestPresenter.setSelection(getAppComponent());
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        requestPresenter.updateName();
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();
        // The presenter's listener is cleared while paused and set back to this fragment in
        // onResume.
        requestPresenter.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestPresenter.listener = this;
    }

    @Override
    public final void onSubscriberListUpdated(EventDispatcher.NoneMarker noneMarker) {
        super.onSubscriberListUpdated(noneMarker);
        requestPresenter.updateName();
    }

    @Override
    public final void onError(Throwable error) {
        // A failed security check sends the user back to the dashboard; any other error is only
        // reported to Crashlytics.
        if (error instanceof SecurityCheckException) {
            NavigationHelper.openDashboard(getContext());
        } else {
            Crashlytics.logException(error);
        }
    }

    @Override
    public final void onRendered() {
        final SelfCareSession selfCareSession = getSessionComponent();
        LastBillCacheEntry lastBillCacheEntry = selfCareSession.getCacheEntry(LastBillCacheEntry.class);
        LastBillAccessor lastBillAccessor = new LastBillAccessor(getContext(), lastBillCacheEntry);

        // last bill
        if (!lastBillAccessor.hasLastBill()) {
            lastBillNoneView.setVisibility(View.VISIBLE);
            lastBillCachedLayout.setVisibility(View.GONE);
        } else {
            lastBillNoneView.setVisibility(View.GONE);
            lastBillCachedLayout.setVisibility(View.VISIBLE);
            dueDateLayout.setVisibility(View.VISIBLE);

            final org.threeten.bp.ZonedDateTime dueDate = lastBillAccessor.getDueDate2();

            // UNKNOWN means the bill is not ready: only the not-ready notice shows, and the
            // menu-dependent buttons below keep whatever visibility they had before.
            if (lastBillAccessor.getPaymentStatus2().equals(LastInvoice.PaymentStatus.UNKNOWN)) {
                notReadyLayout.setVisibility(View.VISIBLE);
                hideDueLayout();
                hidePayButton();
                hidePaidStatus();
            } else { notReadyLayout.setVisibility(View.GONE);
            lastBillLayout.setVisibility(View.VISIBLE);

            BigDecimal totalAmountDue = lastBillAccessor.getTotalAmountDue2();
            // Missing amounts count as zero so the comparisons below never see null.
            if (totalAmountDue == null) {
                totalAmountDue = BigDecimal.ZERO;
            }
            BigDecimal debtAmount = lastBillAccessor.getAmountDebt2();
            if (debtAmount == null) {
                debtAmount = BigDecimal.ZERO;
            }
            final org.threeten.bp.ZonedDateTime dd = lastBillAccessor.getDueDate2();

            final LastInvoice.PaymentStatus paymentStatus = lastBillAccessor.getPaymentStatus2();

            dueLabelText.setText(getResources().getString(R.string.last_bill_due));


            // If paid with nothing left due, the amount and pay button are hidden and the status
            // is shown. If paid but still owing, e.g. 150 due, it shows 150 in red with the pay
            // button and hides the status.
            if (paymentStatus == LastInvoice.PaymentStatus.PAID || paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_PAID) {
                if (totalAmountDue.floatValue() <= 0) {
                    // dont show it
                    dueDateLayout.setVisibility(View.GONE);
                    hideDueLayout();
                    hidePayButton();
                    showPaymentStatus(paymentStatus);
                } else {
                    showDueAmount(R.color.red, totalAmountDue, dd);
                    showPayButton();
                    hidePaidStatus();
                }

            } else if (paymentStatus == LastInvoice.PaymentStatus.PARTIALLY_PAID ||
                paymentStatus == LastInvoice.PaymentStatus.NOT_PAID ||
                paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_OVER_LIMIT ||
                paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_FAILED
            ) {
                // Red only when the total exceeds the debt, e.g. 500 due against 200 debt; at 200
                // against 200 the normal row colour is used. Both cases show the pay button and
                // the status.
                if (totalAmountDue.floatValue() > debtAmount.floatValue()) {
                    showDueAmount(R.color.red, totalAmountDue, dd);
                    showPayButton();
                    showPaymentStatus(paymentStatus);

                } else {
                    showDueAmount(R.color.row_value, totalAmountDue, dd);
                    showPayButton();
                    showPaymentStatus(paymentStatus);
                }

            } else if (paymentStatus == LastInvoice.PaymentStatus.PARTIALLY_PAID_AFTER_DUE_DATE ||
                paymentStatus == LastInvoice.PaymentStatus.NOT_PAID_AFTER_DUE_DATE) {
                showDueAmount(R.color.red, totalAmountDue, dd);
                showPayButton();
                showPaymentStatus(paymentStatus);
            } else if (paymentStatus == LastInvoice.PaymentStatus.DIRECT_DEBIT_PENDING) {
                        showDueAmount(R.color.row_value, totalAmountDue, dd);
                        hidePayButton();
                        showPaymentStatus(paymentStatus);
            } else if (paymentStatus == LastInvoice.PaymentStatus.STATUS_NOT_AVALABLE) {
                // Not available hides the whole last-bill block; a status not listed in these
                // branches leaves the views as they were.
                lastBillLayout.setVisibility(View.GONE);
            }

            if (dueDate != null) {
                dueDateText.setText(DateTimeUtils.formatDate(dueDate));
            }

            // Each shortcut button is shown only when the session grants access to the matching
            // menu entry.
            boolean invoiceSettings = MenuManager.hasMenuAccess(
                selfCareSession, R.id.menu_invoice_administration);
            boolean notificationProfile = MenuManager.hasMenuAccess(
                selfCareSession, R.id.menu_notification_profile);
            boolean directDebitSettings = MenuManager.hasMenuAccess(
                selfCareSession, R.id.menu_direct_debit);
            invoiceSettingsButton.setVisibility(invoiceSettings ? View.VISIBLE : View.GONE);
            notificationsButton.setVisibility(notificationProfile ? View.VISIBLE : View.GONE);
            directDebitButton.setVisibility(directDebitSettings ? View.VISIBLE : View.GONE);
        }

            // Runs for UNKNOWN bills too, so a missing due date hides the row made visible above
            // in either branch.
            if (dueDate == null) {
                dueDateLayout.setVisibility(View.GONE);
            }
        }
        // bill history
        InvoiceHistoryCacheEntry invoiceHistoryCacheEntry = selfCareSession.getCacheEntry(InvoiceHistoryCacheEntry.class);
        InvoiceHistoryAccessor invoiceHistoryAccessor = new InvoiceHistoryAccessor(getContext(), invoiceHistoryCacheEntry);
        if (invoiceHistoryAccessor.hasInvoiceHistory()) {
            // Cleared first so a repeated render does not append a second copy of the rows.
            billHistoryContainer.removeAllViews();
            billHistoryNoneView.setVisibility(View.GONE);
            billHistoryContainer.setVisibility(View.VISIBLE);

            // Checks that the cached list is non-null and non-empty, so an empty cached list shows
            // the none view.
            boolean shouldRenderInvoiceHistory =
                ((InvoiceHistoryResponseServiceData) invoiceHistoryAccessor.cacheEntry.getServiceData()).getInvoiceHistory() != null && invoiceHistoryAccessor.hasInvoiceHistory() && !((InvoiceHistoryResponseServiceData) invoiceHistoryAccessor.cacheEntry.getServiceData()).getInvoiceHistory().isEmpty();

            if (shouldRenderInvoiceHistory) {
                // At most 18 cached entries (three pages of six) are offered. The page number
                // keeps as many rows as before: 12 rows already shown gives page 2 and 12 rows
                // again, while 0 rows on the first render gives page 1. The count is read here,
                // before loadHistoryPage resets it. The tracker starting at -1 makes the first
                // entry open a year header.
                loadHistoryPage(LayoutInflater.from(getContext()),
                        Observable.fromIterable(invoiceHistoryAccessor.getInvoiceHistory2()).take(18L),
                        new AtomicInteger(-1),
                        Math.max(1, (int) (loadedEntryCount / 6L)),
                        false);

            } else {
                billHistoryNoneView.setVisibility(View.VISIBLE);
                billHistoryContainer.setVisibility(View.GONE);
            }
        } else {
            billHistoryNoneView.setVisibility(View.VISIBLE);
            billHistoryContainer.setVisibility(View.GONE);
        }

        // last update
        final Long timestamp = invoiceHistoryCacheEntry.getTimeStamp();
        if (timestamp.longValue() == -1L) {
            lastUpdateStatus.setVisibility(View.GONE);
        } else {
            lastUpdateStatus.setStatusMessage(getString(R.string.last_actualization, DateTimeUtils.formatDateTime(timestamp)));
            lastUpdateStatus.setVisibility(View.VISIBLE);
        }

        updateStatus();
    }




    private void hideDueLayout() {
        dueLayout.setVisibility(View.GONE);
    }

    /**
     * The due date text itself is set in onRendered; here it only takes the same colour as the
     * amount when a date exists.
     */
    private void showDueAmount(
        @ColorRes int color, @NonNull BigDecimal dueAmount, @Nullable org.threeten.bp.ZonedDateTime dueDate
    ) {
        dueLayout.setVisibility(View.VISIBLE);
        dueAmountText.setTextColor(ContextCompat.getColor(getContext(), color));
        dueAmountText.setText(NumberFormatUtils.formatDecimalWithUnit(dueAmount, getContext().getString(R.string.czk)));
        if (dueDate != null) {
            dueDateText.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }



    private void showPayButton() {
        payButton.setVisibility(View.VISIBLE);
    }

    private void hidePayButton(){
        payButton.setVisibility(View.GONE);
    }


    /**
     * PaymentStatusMapper returns -1 when it has no text or icon for a status. In that case the
     * text is emptied, the icon is removed, and the view is hidden when there is no text.
     */
    private void showPaymentStatus(@NonNull LastInvoice.PaymentStatus bill) {
        @StringRes
        int statusTextResId = PaymentStatusMapper.getStatusTextResId(bill);
        @DrawableRes
        int statusIconResId = PaymentStatusMapper.getStatusIconResId(bill);

        paidStatusText.setText(statusTextResId != -1
            ? getContext().getString(statusTextResId) : "");
        paidStatusText.setCompoundDrawablesWithIntrinsicBounds(
            statusIconResId != -1 ? statusIconResId : 0, 0, 0, 0);
        paidStatusText.setVisibility(
            statusTextResId != -1 ? View.VISIBLE : View.GONE);
    }

    private void hidePaidStatus() {
        paidStatusText.setVisibility(View.GONE);
    }



    /**
     * Appends a page without resetting loadedEntryCount, so rows keep counting across load-more
     * taps; LoadMoreClickListener and the server page handler both use it.
     */
    final void loadHistory(@NonNull LayoutInflater inflater,
                                    @NonNull Observable<InvoiceEntry> invoiceEntries,
                                    @NonNull AtomicInteger lastYear) {
        loadHistoryPage(inflater, invoiceEntries, lastYear, 1, true);
    }




    /**
     * Subscribing runs BillHistoryRowBinder synchronously over the first pageNumber * 6 entries,
     * so loadedEntryCount is already updated when the load-more check runs. When showAll is false
     * the call is a fresh render, and the count is reset first.
     */
    private void loadHistoryPage(@NonNull final LayoutInflater inflater,
                                          @NonNull Observable<InvoiceEntry> invoiceEntries,
                                          @NonNull AtomicInteger lastYear,
                                          int pageNumber, boolean showAll) {
        if (!showAll) {
            loadedEntryCount = 0;
        }
        Observable<InvoiceEntry> pageInvoiceEntry = invoiceEntries.take(pageNumber * 6L);
        pageInvoiceEntry.subscribe(new BillHistoryRowBinder(this, lastYear, inflater));
        // offer more rows only after a full page and at most for the first three pages
        if ((loadedEntryCount % 6L) == 0L &&
            loadedEntryCount <= 12L) {
            // For example, 6 or 12 rows bound offer more, while 4 rows (a short page) or 18 rows
            // do not. The load-more row receives the passed stream minus its first six entries.
            renderLoadMoreButton(inflater, invoiceEntries.skip(6L), lastYear);
        }
    }

    /**
     * Appends the load-more row at the end of the history and remembers the year tracker for a
     * later server page.
     */
    private void renderLoadMoreButton(@NonNull final LayoutInflater inflater,
                                               final Observable<InvoiceEntry> pageInvoiceEntry,
                                               @NonNull final AtomicInteger historyPageCounter) {
        ViewGroup container = billHistoryContainer;
        Observable<InvoiceEntry> invoiceEntries = pageInvoiceEntry;
        this.historyPageCounter = historyPageCounter;
        View rowView = inflater.inflate(R.layout.layout_row_bill_history_load_more,
                billHistoryContainer, false);
        rowView.setOnClickListener(new LoadMoreClickListener(this, rowView, inflater, invoiceEntries, historyPageCounter
        ));
        container.addView(rowView);
    }

    /**
     * Implemented by the host Activity; onAttach rejects a context that does not implement it.
     */
    public interface LastBillDialogCallback {
        void onPayClicked();
        void onInvoiceSettingsClicked();
        void onNotificationsClicked();
        void onDirectDebitClicked();
        void onInvoiceSelected(InvoiceEntry entry);
    }

    @Override
    public final void onNetworkStateChanged2(EventDispatcher.ConnectionState connectionState) {
        super.onNetworkStateChanged2(connectionState);
        updateStatus();
    }

    @Override
    public final void onOutage(EventDispatcher.StatusHolder statusHolder) {
        super.onOutage(statusHolder);
        updateStatus();
    }

    /**
     * Recomputes the status banner from the session and the required requests; it is called after
     * each render, network change and outage.
     */
    private void updateStatus() {
        StatusUtils.applyLayoutStatus(statusLayout, getSessionComponent(), REQUIRED_REQUESTS);
    }

    @Override
    public final ScreenName getScreenName() {
        return ScreenName.WIDGET_DETAIL_BILL;
    }


    @Override
    public final void onRequestEvent(final EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);
        // Only next-page history responses are handled here; all other events go only to the
        // superclass.
        if (event.request instanceof InvoiceHistoryNextPageRequest) {
            EventDispatcher.dispatch(event, new EventDispatcher.ResultCallback<InvoiceHistoryNextPageRequest, InvoiceHistoryResponseData>() {
                @Override
                public final void onSuccess(InvoiceHistoryNextPageRequest request, Response<InvoiceHistoryResponseData> response) {
                    dismissProgressDialog();
                    final InvoiceHistoryResponseData data = response.data;
                    final InvoiceHistoryResponseServiceData serviceData = (InvoiceHistoryResponseServiceData) data.getServiceData();

                    final List<InvoiceEntry> invoices = serviceData.getInvoiceHistory();
                    // remove old load more button
                    billHistoryContainer.removeView(loadMoreView);

                    // A null list leaves the old load-more row removed and adds nothing.
                    // Otherwise, entries already bound are skipped: with 12 rows shown and 18
                    // returned, entries 13 to 18 are next. historyPageCounter keeps the year
                    // headers continuous.
                    if (invoices != null) {
                        loadHistory(LayoutInflater.from(getContext()), Observable.fromIterable(invoices)
                                        .skip(loadedEntryCount),
                                historyPageCounter);
                    }
                }

                @Override public final void onCanceled() {}

                @Override
                public final void onError(InvoiceHistoryNextPageRequest request, HttpError error) {

                }
            });
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the callback; the ClassCastException is rethrown
            // with the context named in the message.
            callback = (LastBillDialog.LastBillDialogCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LastBillDialogCallback");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public final boolean isRenderable() {
        // Only non-prepaid customer profiles get this screen.
        CustomerProfileResponseServiceData customerProfileResponseServiceData = (CustomerProfileResponseServiceData) getActivityComponent().updateRequestSets().getCacheEntry(CustomerProfileCacheEntry.class).getServiceData();
        return !customerProfileResponseServiceData.getCustomerProfile().isPrepaid();
    }

    @Override
    public final void retry() {
        loadCustomerProfile();
    }

    @Override
    public final int getTitleResId() {
        return R.string.invoice_overview;
    }
}
