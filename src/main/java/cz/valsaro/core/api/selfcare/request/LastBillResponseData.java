/*
 * Response data for the last bill that can be cached as a LastBillCacheEntry built from its
 * validity, service data, allowed actions and the current time in milliseconds.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.LastBillResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.LastBillCacheEntry;

public class LastBillResponseData extends APIResponseData<LastBillResponseServiceData>
        implements Cacheable <LastBillResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry <LastBillResponseServiceData> createCacheEntry() {
        return new LastBillCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }

}
