/*
 * Response for the subscription profile list that can build a cache entry from its validity,
 * subscriber list and allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.SubscriberList;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.SubscriptionProfileListCacheEntry;

public class SubscriptionProfileListResponseData extends APIResponseData<SubscriberList> implements Cacheable<SubscriberList> {
    @Override
    public ApiDataCache.APICacheEntry<SubscriberList> createCacheEntry() {
        // The time stored in the entry is the clock reading when this method is called.
        return new SubscriptionProfileListCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }
}
