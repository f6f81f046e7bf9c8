/*
 * Extends RequestBase with the class of the cache entry that holds a response's service data. The
 * generic bounds tie the request, its response type and the cache entry to one ServiceData type,
 * so a mismatched combination does not compile.
 */
package cz.valsaro.core.http;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.request.APIResponseData;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.core.ApiMethod;

public abstract class CachedRequestBase<Request extends ApiRequest<ResponseData>, ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>,
        ResponseData extends APIResponseData<ServiceData> & Cacheable<ServiceData>>
        extends RequestBase<Request, ResponseData>
{
    private Class<Entry> cacheClazz;

    public CachedRequestBase(ApiMethod apiMethod, Class<Entry> cacheClazz, Class<Request> requestClass)
    {
        super(apiMethod, requestClass);

        // This runs after super, so a null request class is reported before a null cache class;
        // both are mandatory.
        if (cacheClazz == null)
            throw new IllegalArgumentException("cacheClazz cannot be null");

        this.cacheClazz = cacheClazz;
    }

    public Class<Entry> getCacheClazz()
    {
        return cacheClazz;
    }
}
