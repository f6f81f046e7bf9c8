/*
 * Forwards a click to the set-data widget's listener with the customer segment, read from the
 * given profile cache entry at click time rather than at construction.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.cache.CustomerProfileCacheEntry;

final class SetDataClickListener implements View.OnClickListener {
    private final SetDataWidget widget;
    private final CustomerProfileCacheEntry entry;

    SetDataClickListener(SetDataWidget widget, CustomerProfileCacheEntry entry) {
        this.widget = widget;
        this.entry = entry;
    }

    @Override
    public final void onClick(View v) {
        widget.listener.onSegmentSelected(entry.getServiceData().getCustomerProfile().getSegment());
    }
}
