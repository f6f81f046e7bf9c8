/*
 * Asks for confirmation of a users-protection change as dialog 4, with the on or off message
 * chosen from the switch's new checked state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

import cz.valsaro.selfcare.R;

final class PinUsersCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    PinUsersCheckedListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged( final CompoundButton buttonView, final boolean isChecked ) {
        fragment.showConfirmDialog(4, isChecked ? R.string.dlg_pin_users_on_message : R.string.dlg_pin_users_off_message);
    }
}
