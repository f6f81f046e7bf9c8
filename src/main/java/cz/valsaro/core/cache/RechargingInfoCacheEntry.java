/*
 * Recharging info cache entry; DataCache.clear removes it, along with every other entry for the
 * same msisdn, from both preferences and memory.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.RechargingInfoResponseServiceData;

import java.util.List;

public class RechargingInfoCacheEntry extends ApiDataCache.APICacheEntry<RechargingInfoResponseServiceData> {
    public RechargingInfoCacheEntry(Long validity, Long timeStamp, RechargingInfoResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
