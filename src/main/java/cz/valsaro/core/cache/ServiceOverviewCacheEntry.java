/*
 * Cache entry for service overview data; put rejects a null entry and stores it under its runtime
 * class name, here this subclass's fully qualified name.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.ServiceOverviewResponseServiceData;

import java.util.List;

public class ServiceOverviewCacheEntry extends ApiDataCache.APICacheEntry<ServiceOverviewResponseServiceData> {
    public ServiceOverviewCacheEntry(Long validity, Long timeStamp, ServiceOverviewResponseServiceData serviceOverviewResponseServiceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceOverviewResponseServiceData, allowedActions);
    }
}
