/*
 * Forwards every check change of its switch to onThemeChanged on the SettingsFragment callback,
 * ignoring the new checked state.
 */
package cz.valsaro.selfcare.app.fragments;

import android.widget.CompoundButton;

final class ToggleFirstSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsFragment fragment;

    @Override
    public final void onCheckedChanged(
            CompoundButton buttonView, boolean isChecked) {
        fragment.callback.onThemeChanged();
    }

    ToggleFirstSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
