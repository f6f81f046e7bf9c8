/*
 * Opens the permanent-login confirmation as dialog 1, and picks the enable or cancel message from
 * the switch's new checked state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

import cz.valsaro.selfcare.R;

final class PermanentCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    PermanentCheckedListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged( final CompoundButton v, final boolean checked ) {
        fragment.showConfirmDialog(1, checked ? R.string.dlg_permanent_change_message : R.string.dlg_permanent_cancel_message);
    }

}
