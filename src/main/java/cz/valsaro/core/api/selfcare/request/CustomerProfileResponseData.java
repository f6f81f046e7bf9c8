/*
 * A customer profile response that can be cached: createCacheEntry copies the validity, service
 * data and allowed actions into a CustomerProfileCacheEntry stamped with the current time in
 * milliseconds at the moment of the call.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.CustomerProfileResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;

public class CustomerProfileResponseData extends APIResponseData<CustomerProfileResponseServiceData>
        implements Cacheable<CustomerProfileResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<CustomerProfileResponseServiceData> createCacheEntry() {
        return new CustomerProfileCacheEntry(getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
