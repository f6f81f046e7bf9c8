package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;

/**
 * Handles clicking on an invoice.
 */
final class InvoiceClickListener implements View.OnClickListener {
    private final BillHistoryDetailFragment fragment;
    private final InvoiceEntry invoice;

    /**
     * Constructor
     *
     * @param fragment the {@link BillHistoryDetailFragment} instance
     * @param invoice  the invoice
     */
    InvoiceClickListener(BillHistoryDetailFragment fragment, InvoiceEntry invoice) {
        this.fragment = fragment;
        this.invoice = invoice;
    }

    @Override
    public final void onClick(View view) {
        // Reads the fragment's callback at click time instead of holding its own copy, so it
        // always uses whatever the fragment currently has.
        fragment.callback.onInvoiceSelected(invoice);
    }
}
