/*
 * Binds one push-notification row to its number, so a click reports that number to the host
 * through onPushToggled.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

final class MsisdnClickListener implements android.view.View.OnClickListener {

    private final SettingsFragment fragment;
    private final String msisdn;

    MsisdnClickListener( SettingsFragment fragment, final String msisdn ) {
        this.fragment = fragment;
        this.msisdn = msisdn;
    }

    @Override
    public final void onClick( final View v ) {
        fragment.callback.onPushToggled(msisdn);
    }

}
