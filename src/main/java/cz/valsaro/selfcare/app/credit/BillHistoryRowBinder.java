/*
 * Renders one invoice-history entry per emitted item into the dialog's history container, acting
 * as an RxJava Consumer that LastBillDialog.loadHistoryPage subscribes. A shared AtomicInteger
 * carries the year of the previous row across calls. When the year changes, a year header row is
 * inserted; otherwise a divider is added. Each call also bumps the dialog's loadedEntryCount,
 * which the dialog reads right after subscribing to decide whether a load-more row is needed. Each
 * row's click is wired to the dialog's callback.
 */
package cz.valsaro.selfcare.app.credit;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardHelper;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

final class BillHistoryRowBinder implements Consumer {

    private final LastBillDialog dialog;
    /**
     * Year of the previously bound row, shared across calls; the dialog starts it at -1, so the
     * first entry gets a year header.
     */
    private final AtomicInteger lastYear;
    private final LayoutInflater inflater;

    @Override public final void accept(Object _entry)  {
        final LastBillDialog owner = dialog;
        final AtomicInteger yearHolder = lastYear;
        final LayoutInflater rowInflater = inflater;

        final InvoiceEntry entry = (InvoiceEntry) _entry;

        // Counted before any view work, because the dialog's paging checks rely on this matching
        // the number of rows bound so far.
        owner.loadedEntryCount++;
        final int year = entry.getBillingPeriodDateTo().getYear();
        // a divider is only added between months of the same year
        boolean renderYear = true;
        if (yearHolder.intValue() != year) {
            renderYear = false;
            yearHolder.set(year);

            final int _year = yearHolder.get();
            View yearRowView = rowInflater.inflate(R.layout.layout_row_bill_history_year, owner.billHistoryContainer, false);
            ((AppCompatTextView)yearRowView.findViewById(R.id.txt)).setText(String.valueOf(_year));

            owner.billHistoryContainer.addView(yearRowView);
        }

        if (renderYear) {
            rowInflater.inflate(R.layout.divider_content, owner.billHistoryContainer);
        }

        View rowView = rowInflater.inflate(R.layout.layout_row_bill_history_month, owner.billHistoryContainer, false);

        final boolean isNotAvailable = entry.getPaymentStatus() == LastInvoice.PaymentStatus.STATUS_NOT_AVALABLE;
        final boolean isPaid = DashboardHelper.isInvoicePaid(entry);

        final boolean isDirectDebitPending = DashboardHelper.isDirectDebitPending(entry);

        // Activated marks rows that are neither paid nor pending direct debit; not-available
        // entries are activated as well.
        rowView.setActivated(!(isPaid || isDirectDebitPending));

        final org.threeten.bp.ZonedDateTime billDate = entry.getBillingPeriodDateTo();
        final CharSequence monthSelector = NumberFormatUtils.getMonthName(
            owner.getContext(), billDate.getMonthValue());

        BigDecimal amount = entry.getAmount();
        String czk = owner.getContext().getString(R.string.czk);
        final String price = NumberFormatUtils.formatIntegerWithUnit(Double.valueOf(amount.doubleValue()), czk);

        AppCompatTextView label = rowView.findViewById(R.id.label);
        label.setText(monthSelector);
        // Red only for entries that are not paid, not pending direct debit and not marked
        // not-available; the value text below uses the same rule.
        label.setTextColor(isPaid || isDirectDebitPending || isNotAvailable
                ? ContextCompat.getColor(owner.getContext(), R.color.primary_text_default_tmo)
                : ContextCompat.getColor(owner.getContext(), R.color.red));

        AppCompatTextView value = rowView.findViewById(R.id.value);
        value.setText(price);
        value.setTextColor(isPaid || isDirectDebitPending || isNotAvailable
                ? ContextCompat.getColor(owner.getContext(), R.color.primary_text_default_tmo)
                : ContextCompat.getColor(owner.getContext(), R.color.red));

        if (!isNotAvailable) {
            // Pending direct debit is checked before paid, so a pending entry gets the pending
            // icon even if it also counts as paid; not-available entries get no icon.
            int statusIcon = isDirectDebitPending
                    ? R.drawable.ic_bill_history_row_pending
                    : !isPaid
                    ? R.drawable.ic_bill_history_row_not_paid
                    : R.drawable.ic_bill_history_row_paid;
            label.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0);
        }


        LogCategory.logDebug("aaa::" + (entry).getPaymentStatus());

        rowView.setOnClickListener(new InvoiceClickListener(owner, entry));

        // Added last so the row sits after any header or divider inserted for it above.
        owner.billHistoryContainer.addView(rowView);

    }

    BillHistoryRowBinder(LastBillDialog dialog, AtomicInteger lastYear, LayoutInflater inflater) {
        this.dialog = dialog;
        this.lastYear = lastYear;
        this.inflater = inflater;
    }


}
