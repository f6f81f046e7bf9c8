/*
 * Response for the usage service, marked @Deprecated, that can build a UsageCacheEntry from its
 * validity, payload and allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.UsageCacheEntry;

@Deprecated
public class UsageResponseData extends APIResponseData<UsageResponseServiceData>
        implements Cacheable<UsageResponseServiceData> {
    @Override
    public ApiDataCache.APICacheEntry<UsageResponseServiceData> createCacheEntry() {
        // The stored time is the clock reading at this call, not when the response was received.
        return new UsageCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }
}
