/*
 * Typed entry for customer profile data; the subclass fixes the payload type, so Gson can
 * deserialize serviceData from the class given to ApiDataCache.get.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.CustomerProfileResponseServiceData;

import java.util.List;

public class CustomerProfileCacheEntry extends ApiDataCache.APICacheEntry<CustomerProfileResponseServiceData> {
    public CustomerProfileCacheEntry(Long validity, Long timeStamp, CustomerProfileResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
