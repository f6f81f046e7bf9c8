/*
 * A call viewer list response that can be cached: createCacheEntry wraps the server validity, the
 * current time in milliseconds as the creation stamp, the service data and the allowed actions
 * into a CallViewerListCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.CallViewerListResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.CallViewerListCacheEntry;

public class CallViewerListResponseData extends ApiWriteResponseData<CallViewerListResponseServiceData>
        implements Cacheable<CallViewerListResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<CallViewerListResponseServiceData> createCacheEntry() {
        return new CallViewerListCacheEntry(getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
