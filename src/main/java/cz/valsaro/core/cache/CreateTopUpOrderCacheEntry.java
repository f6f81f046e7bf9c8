/*
 * Caches PaymentData with validity, timestamp and allowed actions under this class's fully
 * qualified name, so a new put replaces the stored one.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.PaymentData;

import java.util.List;

public class CreateTopUpOrderCacheEntry extends ApiDataCache.APICacheEntry<PaymentData> {
    public CreateTopUpOrderCacheEntry(Long validity, Long timeStamp, PaymentData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
