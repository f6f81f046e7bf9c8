/*
 * A data limit response that the cache can store; createCacheEntry builds a DataLimitCacheEntry
 * from the server validity, the current System.currentTimeMillis value, the service data and the
 * allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.DataLimitResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.DataLimitCacheEntry;

public class DataLimitResponseData extends APIResponseData<DataLimitResponseServiceData>
        implements Cacheable<DataLimitResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<DataLimitResponseServiceData> createCacheEntry() {
        return new DataLimitCacheEntry(getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
