/*
 * Holds the recharging-orders response, typed as RechargingOrdersResponseServiceData, and converts
 * it into a ListOfRechargingOrdersCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.RechargingOrdersResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.ListOfRechargingOrdersCacheEntry;

public class ListOfRechargingOrdersResponseData extends APIResponseData<RechargingOrdersResponseServiceData>
        implements Cacheable <RechargingOrdersResponseServiceData>{


    @Override
    public ApiDataCache.APICacheEntry<RechargingOrdersResponseServiceData> createCacheEntry() {
        // The entry's timestamp is the time of this call, so an entry created later from the same
        // data carries a later time.
        return new ListOfRechargingOrdersCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
