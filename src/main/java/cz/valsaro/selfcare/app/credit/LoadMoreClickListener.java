/*
 * Handles a tap on the history load-more row. It either renders the next batch from the entries it
 * was given and removes itself, or requests the next history page from the server. In the second
 * case the row stays until LastBillDialog's response handler removes it.
 */
package cz.valsaro.selfcare.app.credit;

import android.view.LayoutInflater;
import android.view.View;

import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;
import cz.valsaro.selfcare.app.billing.InvoiceHistoryAccessor;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicInteger;

final class LoadMoreClickListener implements android.view.View.OnClickListener {

    private final LastBillDialog dialog;
    private final View rowView;
    private final LayoutInflater inflater;
    private final Observable pages;
    private final AtomicInteger counter;

    @Override public final void onClick(android.view.View v) {
        final LastBillDialog owner = dialog;
        final View loadMoreRow = rowView;
        final LayoutInflater rowInflater = inflater;
        final Observable remainingPages = pages;
        final AtomicInteger yearCounter = counter;

        final int invoiceHistorySize = new InvoiceHistoryAccessor(owner.getContext(), owner.getCachedEntry(InvoiceHistoryCacheEntry.class)).getInvoiceHistory2().size();
        // For example, 18 cached entries with 6 shown renders more locally, while 12 cached
        // entries with 12 shown falls through to the server request.
        if ((invoiceHistorySize != owner.loadedEntryCount) ||
                (invoiceHistorySize > 12L)) {
            owner.loadHistory(rowInflater, remainingPages, yearCounter);
            owner.billHistoryContainer.removeView(loadMoreRow);
        } else {
            // all cached entries are shown, request the next page from the server
            owner.showProgressDialog();
            // Pages hold six entries, so 12 cached entries request page 2 and 6 request page 1.
            final int page = (int) (invoiceHistorySize / 6L);
            owner.loadMoreView = loadMoreRow;
            owner.getActivityComponent().updateRequestSets().requestInvoiceHistoryNextPage(page);
        }

    }

    LoadMoreClickListener(LastBillDialog dialog, View rowView, LayoutInflater inflater, Observable pages, AtomicInteger counter) {
        this.dialog = dialog;
        this.rowView = rowView;
        this.inflater = inflater;
        this.pages = pages;
        this.counter = counter;
    }
}
