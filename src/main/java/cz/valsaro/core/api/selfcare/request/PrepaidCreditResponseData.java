/*
 * Prepaid credit response that can be cached as a PrepaidCreditCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.PrepaidCreditResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;

/**
 * PrepaidCreditResponseData
 */

public class PrepaidCreditResponseData extends APIResponseData<PrepaidCreditResponseServiceData>
        implements Cacheable<PrepaidCreditResponseServiceData>{

    @Override
    public ApiDataCache.APICacheEntry<PrepaidCreditResponseServiceData> createCacheEntry() {
        // Validity and allowed actions come from the base class; the creation time is read from
        // the system clock when this is called.
        return new PrepaidCreditCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
