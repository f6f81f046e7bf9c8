/*
 * Dismisses the owning picker dialog when its cancel button is pressed, whatever button or dialog
 * is reported.
 */
package cz.valsaro.selfcare.app.picker;

import android.content.DialogInterface;

final class PickerCancelListener implements DialogInterface.OnClickListener {

    private final PickerDialogFragment owner;

    PickerCancelListener(PickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.dismiss();
    }
}
