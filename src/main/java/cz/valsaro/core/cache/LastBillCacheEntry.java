/*
 * Caches last bill data; when validity is null, isUpToDate ignores the timestamp and the entry
 * stays ACTUAL indefinitely.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.LastBillResponseServiceData;

import java.util.List;

public class LastBillCacheEntry extends ApiDataCache.APICacheEntry<LastBillResponseServiceData> {
    public LastBillCacheEntry(Long validity, Long timeStamp, LastBillResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
