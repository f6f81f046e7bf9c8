/*
 * Moves the three PIN sub-switches to match the master switch at once, then asks for confirmation
 * as dialog 2; SettingsFragment later resets both the checked and the enabled states from the real
 * PIN state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

import cz.valsaro.selfcare.R;

final class PinCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    PinCheckedListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged( final CompoundButton v, final boolean checked ) {
        fragment.pinEnterSwitch.setEnabled(checked);
        fragment.pinUsersSwitch.setEnabled(checked);
        fragment.pinActiveOperationSwitch.setEnabled(checked);
        fragment.showConfirmDialog(2, checked ? R.string.dlg_pin_on_message : R.string.dlg_pin_off_message);
    }
}
