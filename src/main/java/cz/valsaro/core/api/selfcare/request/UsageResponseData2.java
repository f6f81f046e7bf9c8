/*
 * Response for the second usage method that can build a UsageCacheEntry2 from its validity,
 * payload and allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.UsageCacheEntry2;

public class UsageResponseData2 extends APIResponseData<UsageResponseServiceData2>
        implements Cacheable<UsageResponseServiceData2> {

    @Override
    public ApiDataCache.APICacheEntry<UsageResponseServiceData2> createCacheEntry() {
        // The timestamp is taken when this method is called, so it may lag behind the moment the
        // response arrived.
        return new UsageCacheEntry2(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );

    }
}
