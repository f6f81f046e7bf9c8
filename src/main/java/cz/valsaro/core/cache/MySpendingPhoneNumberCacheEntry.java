/*
 * Deprecated spending entry; when no UsageCacheEntry2 is stored, ApiDataCache.get builds one from
 * this payload and the UsageCacheEntry payload, and both must be non-null.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.MySpendingPhoneNumberResponseServiceData;

import java.util.List;

@Deprecated
public class MySpendingPhoneNumberCacheEntry extends ApiDataCache.APICacheEntry<MySpendingPhoneNumberResponseServiceData> {
    public MySpendingPhoneNumberCacheEntry(Long validity, Long timeStamp, MySpendingPhoneNumberResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
