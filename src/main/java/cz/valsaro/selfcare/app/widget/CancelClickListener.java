/*
 * Click handler for the settings screen's negative button, which asks the host, through the
 * fragment's callbacks, to close the screen.
 */
package cz.valsaro.selfcare.app.widget;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private final WidgetSettingsFragment fragment;

    public void onClick(View v) {
        fragment.callbacks.onCloseRequested();
    }

    CancelClickListener(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
