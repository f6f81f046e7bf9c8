/*
 * Response for top-up offers that can build a cache entry from its validity, payload and allowed
 * actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.TopUpOfferResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;

public class TopUpOfferResponseData extends APIResponseData<TopUpOfferResponseServiceData> implements Cacheable<TopUpOfferResponseServiceData> {
    @Override
    public ApiDataCache.APICacheEntry<TopUpOfferResponseServiceData> createCacheEntry() {
        // The timestamp reflects when this method runs, so a later call on the same response
        // yields a later time.
        return new TopUpOfferCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }
}
