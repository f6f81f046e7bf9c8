/*
 * Deprecated usage entry; its payload and allowed actions feed the UsageCacheEntry2 that
 * ApiDataCache.get builds when none is stored yet.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData;

import java.util.List;

@Deprecated
public class UsageCacheEntry extends ApiDataCache.APICacheEntry<UsageResponseServiceData> {
    public UsageCacheEntry(Long validity, Long timeStamp, UsageResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
