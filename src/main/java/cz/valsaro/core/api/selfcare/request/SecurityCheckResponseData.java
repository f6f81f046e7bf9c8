/*
 * Response for the security check whose payload is the set of valid API methods. Both
 * getValidservices and the overridden getServiceData return the same field, and the cache entry
 * stores that set.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.SecurityCheckCacheEntry;
import cz.valsaro.core.core.ApiMethod;

import java.util.Set;

public class SecurityCheckResponseData extends APIResponseData<Set<ApiMethod>> implements Cacheable<Set<ApiMethod>> {

    private Set<ApiMethod> validservices;

    public Set<ApiMethod> getValidservices() {
        return validservices;
    }

    /**
     * Overrides the inherited payload, so that callers and createCacheEntry see validservices
     * rather than the base service data.
     */
    @Override
    public Set<ApiMethod> getServiceData() {
        return validservices;
    }

    @Override
    public ApiDataCache.APICacheEntry<Set<ApiMethod>> createCacheEntry() {
        return new SecurityCheckCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }

}
