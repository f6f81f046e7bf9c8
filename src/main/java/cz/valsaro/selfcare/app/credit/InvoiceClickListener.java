/*
 * Row click handler that hands the invoice entry it was built with to the dialog's host callback;
 * BillHistoryRowBinder creates one per history row.
 */
package cz.valsaro.selfcare.app.credit;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;

final class InvoiceClickListener implements android.view.View.OnClickListener {

    private final LastBillDialog dialog;
    private final InvoiceEntry invoice;

    @Override public final void onClick(android.view.View v) {
        dialog.callback.onInvoiceSelected(this.invoice);
    }

    InvoiceClickListener(LastBillDialog dialog, InvoiceEntry invoice) {
        this.dialog = dialog;
        this.invoice = invoice;
    }
}
