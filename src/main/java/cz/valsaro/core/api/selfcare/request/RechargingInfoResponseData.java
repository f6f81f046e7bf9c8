/*
 * Response for recharging info that can build a cache entry from its validity, payload and allowed
 * actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.RechargingInfoResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.RechargingInfoCacheEntry;

public class RechargingInfoResponseData extends APIResponseData<RechargingInfoResponseServiceData> implements Cacheable<RechargingInfoResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<RechargingInfoResponseServiceData> createCacheEntry() {
        // The stored time is the clock reading at this call, not the moment the response was
        // parsed.
        return new RechargingInfoCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }

}
