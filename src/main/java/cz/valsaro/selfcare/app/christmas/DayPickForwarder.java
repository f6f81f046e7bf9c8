/*
 * Forwards a picked day from the adapter to the picker's host fragment through
 * onUserSessionChanged, then dismisses the picker. Forwarding is skipped once onDetach has cleared
 * the host.
 */
package cz.valsaro.selfcare.app.christmas;

import cz.valsaro.core.core.NamedItem;

final class DayPickForwarder implements DayPickerDialogFragment.DayPickListener {

    private final DayPickerDialogFragment picker;

    DayPickForwarder(DayPickerDialogFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onDayPicked(NamedItem item) {
        if (picker.listener != null) {
            picker.listener.onUserSessionChanged(item);
        }
        // Dismisses even when the host is gone, so a pick always closes the dialog.
        picker.dismiss();
    }
}
