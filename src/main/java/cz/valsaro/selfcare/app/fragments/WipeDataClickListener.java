/*
 * Opens the data-wipe confirmation as dialog 6; SettingsFragment carries out the wipe only if the
 * user confirms.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.selfcare.R;

final class WipeDataClickListener implements android.view.View.OnClickListener {

    private final SettingsFragment fragment;

    WipeDataClickListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        fragment.showConfirmDialog(6, R.string.dlg_wipe_message);
    }
}
