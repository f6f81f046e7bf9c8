/*
 * Holds internet bundle status data; with validity 300000, a timestamp 200000 ms old passes
 * isUpToDate, while one 400000 ms old fails it.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.InternetBundlesStatusServiceData;

import java.util.List;

public class InternetBundlesStatusCacheEntry extends ApiDataCache.APICacheEntry<InternetBundlesStatusServiceData> {
    public InternetBundlesStatusCacheEntry(Long validity, Long timeStamp, InternetBundlesStatusServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
