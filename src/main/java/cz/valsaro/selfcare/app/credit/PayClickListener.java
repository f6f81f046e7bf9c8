/*
 * Forwards taps on the pay button to the callback the dialog holds while attached.
 */
package cz.valsaro.selfcare.app.credit;

final class PayClickListener implements android.view.View.OnClickListener {

    private final LastBillDialog dialog;

    @Override public final void onClick(android.view.View v) {
        dialog.callback.onPayClicked();
    }

    PayClickListener(LastBillDialog dialog) {
        this.dialog = dialog;
    }
}
