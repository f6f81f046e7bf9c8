/*
 * Forwards taps on the direct debit settings button to the callback the dialog holds while
 * attached.
 */
package cz.valsaro.selfcare.app.credit;

final class DirectDebitClickListener implements android.view.View.OnClickListener {

    private final LastBillDialog dialog;

    @Override public final void onClick(android.view.View v) {
        dialog.callback.onDirectDebitClicked();
    }

    DirectDebitClickListener(LastBillDialog dialog) {
        this.dialog = dialog;
    }
}
