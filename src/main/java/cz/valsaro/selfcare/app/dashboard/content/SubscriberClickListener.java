/*
 * Opens the selector's subscriber popup on a tap, reading its package-visible popup field, which
 * bindView creates before setting this listener.
 */
package cz.valsaro.selfcare.app.dashboard.content;

import android.view.View;

final class SubscriberClickListener implements View.OnClickListener {

    private final SubscriberSelector subscriberSelector;

    SubscriberClickListener(SubscriberSelector subscriberSelector) {
        this.subscriberSelector = subscriberSelector;
    }

    @Override
    public final void onClick(View v) {
        subscriberSelector.popup.show();
    }
}
