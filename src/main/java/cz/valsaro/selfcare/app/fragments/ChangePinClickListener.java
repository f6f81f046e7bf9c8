/*
 * Forwards a tap on the change-PIN button to the hosting activity through SettingsFragment's
 * callback, with no confirmation dialog.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class ChangePinClickListener implements android.view.View.OnClickListener {

    private final SettingsFragment fragment;

    ChangePinClickListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( final View v ) {
        fragment.callback.onChangePinRequested();
    }

}
