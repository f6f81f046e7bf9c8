/*
 * A favourite weekday response that can be cached: createCacheEntry packs the validity, the
 * creation time from System.currentTimeMillis, the service data and the allowed actions into a
 * FavoriteDataWeekdayCacheEntry, reading the clock on every call.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekdayServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.FavoriteDataWeekdayCacheEntry;

public class FavoriteDataWeekdayResponseData extends ApiWriteResponseData<FavoriteDataWeekdayServiceData>
        implements Cacheable<FavoriteDataWeekdayServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<FavoriteDataWeekdayServiceData> createCacheEntry() {
        return new FavoriteDataWeekdayCacheEntry(getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
