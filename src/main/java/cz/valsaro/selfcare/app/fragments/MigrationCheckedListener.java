/*
 * Stores the migration switch's new state as the "migration" boolean in the private "prefs" file
 * as soon as it changes; SettingsFragment reads the same key, with a default of true, when it
 * rebinds.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.widget.CompoundButton;

import cz.valsaro.core.util.DebugUtils;

final class MigrationCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingsFragment fragment;

    MigrationCheckedListener( SettingsFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged( CompoundButton v, boolean checked ) {
        Context context = fragment.getContext();
        DebugUtils.checkThread();
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("migration", checked)
                .apply();
    }
}
