/*
 * Click listener that asks the owning SetDataDialog's callback to open the internet module for the
 * customer segment read from the profile entry it was built with.
 */
package cz.valsaro.selfcare.app.credit;

import android.view.View;

import cz.valsaro.core.cache.CustomerProfileCacheEntry;

final class SetDataClickListener implements View.OnClickListener {
    private final SetDataDialog owner;
    private final CustomerProfileCacheEntry cacheEntry;

    /**
     * Created by SetDataDialog only when the usage and profile cache entries both exist.
     */
    SetDataClickListener(SetDataDialog owner, CustomerProfileCacheEntry cacheEntry) {
        this.owner = owner;
        this.cacheEntry = cacheEntry;
    }

    @Override public void onClick(View view) {
        final SetDataDialog owner = this.owner;
        final CustomerProfileCacheEntry cacheEntry = this.cacheEntry;
        /* data is checked when this view is rendered */
        owner.callback.openInternetModule(cacheEntry.getServiceData().getCustomerProfile().getSegment());
    }
}
