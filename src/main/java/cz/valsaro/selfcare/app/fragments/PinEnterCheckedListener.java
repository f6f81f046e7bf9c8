/*
 * Asks for confirmation of an enter-protection change as dialog 3, with the on or off message
 * chosen from the switch's new checked state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

import cz.valsaro.selfcare.R;

final class PinEnterCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    PinEnterCheckedListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged( final CompoundButton v, final boolean checked ) {
        fragment.showConfirmDialog(3, checked ? R.string.dlg_pin_enter_on_message : R.string.dlg_pin_enter_off_message);
    }
}
