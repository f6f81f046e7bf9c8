/*
 * Forwards taps on the invoice settings button to the callback the dialog holds while attached.
 */
package cz.valsaro.selfcare.app.credit;

final class InvoiceSettingsClickListener implements android.view.View.OnClickListener {

    private final LastBillDialog dialog;

    @Override public final void onClick(android.view.View v) {
        dialog.callback.onInvoiceSettingsClicked();
    }

    InvoiceSettingsClickListener(LastBillDialog dialog) {
        this.dialog = dialog;
    }
}
