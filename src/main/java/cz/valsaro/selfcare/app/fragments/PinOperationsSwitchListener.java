/*
 * Responds to the PIN-for-operations switch by asking SettingsFragment to show confirmation dialog
 * 5, with the message picked from the new checked state (turning on or turning off).
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

import cz.valsaro.selfcare.R;

final class PinOperationsSwitchListener implements CompoundButton.OnCheckedChangeListener {
	private final SettingsFragment fragment;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int message = isChecked ?
			R.string.dlg_pin_active_operations_on_message :
			R.string.dlg_pin_active_operations_off_message;
		fragment.showConfirmDialog(5, message);
	}

	PinOperationsSwitchListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
}
