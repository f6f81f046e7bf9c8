/*
 * Response for recharging history that can build a cache entry from its validity, payload and
 * allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.RechargingHistoryResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.RechargingHistoryCacheEntry;

public class RechargingHistoryResponseData extends APIResponseData<RechargingHistoryResponseServiceData> implements Cacheable<RechargingHistoryResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<RechargingHistoryResponseServiceData> createCacheEntry() {
        // The timestamp is taken when this method is called, so an entry made later from the same
        // response carries a later time.
        return new RechargingHistoryCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }

}
