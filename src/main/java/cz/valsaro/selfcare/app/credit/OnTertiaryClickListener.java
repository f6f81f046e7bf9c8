/*
 * Forwards a click to the owning usage fragment's callback as a roaming page request; the clicked
 * view is not used.
 */
package cz.valsaro.selfcare.app.credit;

import android.view.View;

final class OnTertiaryClickListener implements View.OnClickListener {
    private final UsageWidgetFragment fragment;

    OnTertiaryClickListener(UsageWidgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.openRoamingPage();
    }
}
