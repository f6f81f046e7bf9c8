/*
 * Forwards taps on the notifications button to the callback the dialog holds while attached.
 */
package cz.valsaro.selfcare.app.credit;

final class NotificationsClickListener implements android.view.View.OnClickListener {

    private final LastBillDialog dialog;

    @Override public final void onClick(android.view.View v) {
        dialog.callback.onNotificationsClicked();
    }

    NotificationsClickListener(LastBillDialog dialog) {
        this.dialog = dialog;
    }
}
