/*
 * Forwards a click to the owning usage fragment's callback as its openMagenta1 request; the
 * clicked view is not used.
 */
package cz.valsaro.selfcare.app.credit;

import android.view.View;

final class OnSecondaryClickListener implements View.OnClickListener {
    private final UsageWidgetFragment fragment;

    OnSecondaryClickListener(UsageWidgetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callback.openMagenta1();
    }
}
