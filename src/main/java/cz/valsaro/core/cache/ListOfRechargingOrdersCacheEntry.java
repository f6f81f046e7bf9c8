/*
 * Cache entry for recharging orders data; markAsOutdated keeps it stored but sets its timestamp to
 * -1 and writes it back under this class's name.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.RechargingOrdersResponseServiceData;

import java.util.List;

public class ListOfRechargingOrdersCacheEntry extends ApiDataCache.APICacheEntry<RechargingOrdersResponseServiceData> {
    public ListOfRechargingOrdersCacheEntry(Long validity, Long timeStamp, RechargingOrdersResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
