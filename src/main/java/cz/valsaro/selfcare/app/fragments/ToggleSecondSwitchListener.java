/*
 * Forwards every check change of its switch to onLanguageChanged on the SettingsFragment callback,
 * ignoring the new checked state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

final class ToggleSecondSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsFragment fragment;

    @Override
    public final void onCheckedChanged(
            CompoundButton buttonView, boolean isChecked) {
        fragment.callback.onLanguageChanged();
    }

    ToggleSecondSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
