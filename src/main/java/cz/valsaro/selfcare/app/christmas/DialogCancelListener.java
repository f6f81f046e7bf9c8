/*
 * Negative-button handler of the day picker: it dismisses the picker whatever button was pressed
 * and leaves the host's selection unchanged.
 */
package cz.valsaro.selfcare.app.christmas;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    private final DayPickerDialogFragment picker;

    DialogCancelListener(DayPickerDialogFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.dismiss();
    }
}
