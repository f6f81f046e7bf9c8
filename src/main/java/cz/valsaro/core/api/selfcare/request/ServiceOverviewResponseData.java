/*
 * Response for the service overview that can build a cache entry from its validity, payload and
 * allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.ServiceOverviewResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.ServiceOverviewCacheEntry;

public class ServiceOverviewResponseData extends APIResponseData<ServiceOverviewResponseServiceData> implements Cacheable<ServiceOverviewResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<ServiceOverviewResponseServiceData> createCacheEntry() {
        // The timestamp is the clock reading at the moment this runs, not when the response
        // arrived.
        return new ServiceOverviewCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }

}
