/*
 * Deprecated response holder typed to MySpendingPhoneNumberResponseServiceData. Like the other
 * cacheable responses, it creates a MySpendingPhoneNumberCacheEntry from its validity, service
 * data, allowed actions and the current time in milliseconds.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.MySpendingPhoneNumberResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.MySpendingPhoneNumberCacheEntry;

/**
 * MySpendingPhoneNumberResponseData
 */
@Deprecated
public class MySpendingPhoneNumberResponseData
        extends APIResponseData<MySpendingPhoneNumberResponseServiceData>
        implements Cacheable<MySpendingPhoneNumberResponseServiceData>{


    @Override
    public ApiDataCache.APICacheEntry<MySpendingPhoneNumberResponseServiceData> createCacheEntry() {
        return new MySpendingPhoneNumberCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }

}
