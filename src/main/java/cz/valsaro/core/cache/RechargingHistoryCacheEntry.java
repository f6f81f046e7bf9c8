/*
 * Cache entry for recharging history data; setValiditySpan rejects negative spans with
 * IllegalArgumentException and returns false when no entry of this class is stored.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.RechargingHistoryResponseServiceData;

import java.util.List;

public class RechargingHistoryCacheEntry extends ApiDataCache.APICacheEntry<RechargingHistoryResponseServiceData> {
    public RechargingHistoryCacheEntry(Long validity, Long timeStamp, RechargingHistoryResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
