/*
 * An internet bundle status response that can be cached; createCacheEntry wraps the validity, the
 * time of the call from System.currentTimeMillis, the status service data and the allowed actions
 * in an InternetBundlesStatusCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.InternetBundlesStatusServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.InternetBundlesStatusCacheEntry;

public class InternetBundlesStatusResponseData extends APIResponseData<InternetBundlesStatusServiceData>
        implements Cacheable<InternetBundlesStatusServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<InternetBundlesStatusServiceData> createCacheEntry() {
        return new InternetBundlesStatusCacheEntry(getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
