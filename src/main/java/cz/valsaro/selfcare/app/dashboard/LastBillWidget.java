/*
 * Shows the last invoice amount, the amount still due, a payment status line and a pay button on a
 * dashboard card, built from the session's cached last-bill data. onViewCreated looks up the views
 * and attaches PayClickListener and HistoryClickListener, which call back through the inherited
 * listener. bindData must run after onViewCreated, since it only toggles and fills those views.
 * bindData picks one of three states: no bill, invoice not ready, or a bill whose payment status
 * and amounts decide which sub-views appear and in which color. Small private helpers do each show
 * or hide step.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.billing.LastBillAccessor;
import cz.valsaro.selfcare.util.PaymentStatusMapper;
import cz.valsaro.selfcare.widget.IndicatorLayout;

import java.math.BigDecimal;

public class LastBillWidget extends BaseWidget {

    private TextView dueStatusText;
    private TextView lastInvoiceText;
    private View dueLayout;
    private TextView dueAmountText;
    private Button payButton;
    private View lastInvoiceLayout;
    private View lastInvoiceNotReadyLayout;
    private View unknownLayout;
    /**
     * Parent of the bill sub-views looked up below; shown only when a last bill exists, swapped
     * with unknownLayout otherwise.
     */
    private View cachedLayout;
    private IndicatorLayout indicator;
    private Button historyButton;

    /**
     * Callbacks for the card's two buttons; PayClickListener and HistoryClickListener call them
     * through the widget's listener field.
     */
    public interface LastBillListener {
        void onPayClick();

        void onHistoryClick();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_last_bill;
    }

    @Override
    public final int getSize() {
        return R.integer.widget_last_bill_size;
    }

    @Override
    public final int getWidgetType() {
        return 0;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        indicator = (IndicatorLayout)view.findViewById(R.id.indicator);
        cachedLayout = view.findViewById(R.id.lay_cached);
        // Sub-views are searched within cachedLayout rather than the whole card, and the invoice
        // text within lastInvoiceLayout.
        lastInvoiceLayout = cachedLayout.findViewById(R.id.lay_last_invoice);
        lastInvoiceText = (TextView) lastInvoiceLayout.findViewById(R.id.txt_last_invoice);
        lastInvoiceNotReadyLayout = cachedLayout.findViewById(R.id.lay_last_invoice_not_ready);
        dueLayout = cachedLayout.findViewById(R.id.lay_due);
        dueAmountText = (TextView) cachedLayout.findViewById(R.id.txt_due_amount);
        dueStatusText = (TextView) cachedLayout.findViewById(R.id.txt_due_paid);
        payButton = (Button) cachedLayout.findViewById(R.id.btn_pay);
        historyButton = (Button) cachedLayout.findViewById(R.id.btn_history);
        unknownLayout = view.findViewById(R.id.lay_unknown);
        // Each click listener keeps a reference to this widget and reads its listener only at
        // click time, so the listener can be set after the views are created.
        payButton.setOnClickListener(new PayClickListener(this));
        historyButton.setOnClickListener(new HistoryClickListener(this));
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void bindData(SelfCareSession session, boolean animate) {
        super.bindData(session, animate);
        LastBillCacheEntry lastBillCacheEntry = session.getCacheEntry(LastBillCacheEntry.class);
        LastBillAccessor accessor = new LastBillAccessor(container.getContext(), lastBillCacheEntry);
        
        // Without a last bill the card shows only unknownLayout and returns before any bill view
        // is touched.
        if (!accessor.hasLastBill()) {
            unknownLayout.setVisibility(View.VISIBLE);
            cachedLayout.setVisibility(View.GONE);
            return;
        } else {
            unknownLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.VISIBLE);
        }

        // An UNKNOWN status means the invoice is not ready: the not-ready layout replaces the
        // invoice, and the due amount, pay button and status are all hidden.
        if (accessor.getPaymentStatus2().equals(LastInvoice.PaymentStatus.UNKNOWN)) {
            lastInvoiceNotReadyLayout.setVisibility(View.VISIBLE);
            lastInvoiceLayout.setVisibility(View.GONE);
            hideDueLayout();
            hidePayButton();
            hideDueStatus();
            return;
        } else {
            lastInvoiceNotReadyLayout.setVisibility(View.GONE);
        }

        // Missing amounts are treated as zero so the comparisons in the switch never meet null;
        // for example, a null total with a null debt compares as 0 against 0.
        BigDecimal totalAmountDue = accessor.getTotalAmountDue2();
        if (totalAmountDue == null) {
            totalAmountDue = BigDecimal.ZERO;
        }
        BigDecimal amountDebt = accessor.getAmountDebt2();
        if (amountDebt == null) {
            amountDebt = BigDecimal.ZERO;
        }
        final org.threeten.bp.ZonedDateTime dueDateObj = accessor.getDueDate2();
        final LastInvoice.PaymentStatus paymentStatus = accessor.getPaymentStatus2();

        // Reads the invoice straight from the cached entry; a missing last bill or invoice yields
        // a null amount for the formatter below.
        LastInvoice lastInvoice = accessor.cacheEntry.getServiceData().getLastBill() == null ? null : accessor.cacheEntry.getServiceData().getLastBill().getLastInvoice();


        lastInvoiceText.setText(NumberFormatUtils.formatDecimalWithUnit(lastInvoice == null ? null : lastInvoice.getAmount(), container.getContext().getString(R.string.czk)));


        // Each status branch sets all four sub-view groups, because views keep whatever visibility
        // a previous bindData gave them; a status with no case leaves them unchanged.
        switch (paymentStatus) {
            case PAID:
            case DIRECT_DEBIT_PAID:
                // For a paid status with an amount due above zero, the total shows in red with the
                // pay button and no status line, e.g. a total of 150.00 is red. A total of 0 shows
                // the paid status alone.
                if (totalAmountDue.floatValue() > 0) {
                    showLastInvoice();
                    showDueAmount(R.color.red, totalAmountDue);
                    showPayButton();
                    hideDueStatus();
                } else {
                    showLastInvoice();
                    hideDueLayout();
                    hidePayButton();
                    showDueStatus(paymentStatus);
                }
                break;
            case PARTIALLY_PAID:
            case NOT_PAID:
            case DIRECT_DEBIT_OVER_LIMIT:
            case DIRECT_DEBIT_FAILED:
                // Unpaid states color the total red only when it exceeds the debt: a total of 500
                // against a debt of 200 is red, while 200 against 200 uses the normal row color.
                // The pay button and the status show either way.
                if (totalAmountDue.floatValue() > amountDebt.floatValue()) {
                    showLastInvoice();
                    showDueAmount(R.color.red, totalAmountDue);
                    showPayButton();
                    showDueStatus(paymentStatus);
                } else {
                    showLastInvoice();
                    showDueAmount(R.color.row_value, totalAmountDue);
                    showPayButton();
                    showDueStatus(paymentStatus);
                }
                break;
            // Past the due date the total is always red and payable, with no comparison against
            // the debt.
            case PARTIALLY_PAID_AFTER_DUE_DATE:
            case NOT_PAID_AFTER_DUE_DATE:
                showLastInvoice();
                showDueAmount(R.color.red, totalAmountDue);
                showPayButton();
                showDueStatus(paymentStatus);
                break;
            case DIRECT_DEBIT_PENDING:
                showLastInvoice();
                hideDueLayout();
                hidePayButton();
                showDueStatus(paymentStatus);
                break;
            case STATUS_NOT_AVALABLE:
                if (totalAmountDue.floatValue() > amountDebt.floatValue()) {
                    showLastInvoice();
                    showDueAmount(R.color.red, totalAmountDue);
                    showPayButton();
                    hideDueStatus();
                } else if (dueDateObj != null && totalAmountDue.compareTo(BigDecimal.ZERO) != 0 && totalAmountDue.floatValue() == amountDebt.floatValue() && dueDateObj.toInstant().toEpochMilli() < System.currentTimeMillis()) {
                    showLastInvoice();
                    showDueAmount(R.color.red, totalAmountDue);
                    showPayButton();
                    hideDueStatus();
                } else if (dueDateObj != null && totalAmountDue.compareTo(BigDecimal.ZERO) != 0 && totalAmountDue.floatValue() == amountDebt.floatValue() && dueDateObj.toInstant().toEpochMilli() >= System.currentTimeMillis()) {
                    showLastInvoice();
                    showDueAmount(R.color.row_value, totalAmountDue);
                    hidePayButton();
                    showDueStatus(paymentStatus);
                } else {
                    showLastInvoice();
                    hideDueLayout();
                    hidePayButton();
                    showDueStatus(paymentStatus);
                }
                hideDueLayout();
                hidePayButton();
                hideDueStatus();
                break;
        }
    }

    /**
     * Also resets the invoice text to the normal row color on every bind.
     */
    private void showLastInvoice() {
        lastInvoiceLayout.setVisibility(View.VISIBLE);
        lastInvoiceText.setTextColor(ContextCompat.getColor(container.getContext(), R.color.row_value));
    }

    private void hideDueLayout() {
        dueLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves colorResId to a color through the card's context and formats the amount with the
     * currency string resource as its unit.
     */
    private void showDueAmount(int colorResId, BigDecimal dueAmount) {
        dueLayout.setVisibility(View.VISIBLE);
        dueAmountText.setTextColor(ContextCompat.getColor(container.getContext(), colorResId));
        dueAmountText.setText(NumberFormatUtils.formatDecimalWithUnit(dueAmount, container.getContext().getString(R.string.czk)));
    }

    private void showPayButton() {
        payButton.setVisibility(View.VISIBLE);
    }

    private void hidePayButton() {
        payButton.setVisibility(View.GONE);
    }

    /**
     * The mapper returns -1 when a status has no text or icon. Then the text is emptied and
     * hidden, and an icon of -1 becomes 0, which clears the left drawable. Visibility follows the
     * text alone, so an icon without text stays hidden.
     */
    private void showDueStatus(@NonNull LastInvoice.PaymentStatus paymentStatus) {
        final int statusText = PaymentStatusMapper.getStatusTextResId(paymentStatus);
        final int statusIcon = PaymentStatusMapper.getStatusIconResId(paymentStatus);
        dueStatusText.setText(statusText != -1 ? container.getContext().getString(statusText) : "");

        dueStatusText.setCompoundDrawablesWithIntrinsicBounds(statusIcon == -1 ? 0 : statusIcon, 0, 0, 0);

        dueStatusText.setVisibility(statusText == -1 ? View.GONE : View.VISIBLE);
    }

    private void hideDueStatus() {
        dueStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        dueStatusText.setVisibility(View.GONE);
    }

    /**
     * Passes the card's position to the indicator, which is set in onViewCreated, so that must run
     * first.
     */
    @Override
    public final void setPosition(int position) {
        indicator.setState(position);
    }
}
