package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;

/**
 * Handles clicking the detailed-listing button of an invoice.
 */
final class DetailedListingClickListener implements View.OnClickListener {
    private final BillHistoryDetailFragment fragment;
    private final InvoiceEntry invoice;

    /**
     * Constructor
     *
     * @param fragment the {@link BillHistoryDetailFragment} instance
     * @param invoice  the invoice
     */
    DetailedListingClickListener(BillHistoryDetailFragment fragment, InvoiceEntry invoice) {
        this.fragment = fragment;
        this.invoice = invoice;
    }

    @Override
    public final void onClick(View view) {
        // Reads the fragment's callback at click time instead of holding its own copy, so it
        // always uses whatever the fragment currently has.
        fragment.callback.onDetailedListingRequested(invoice);
    }
}
