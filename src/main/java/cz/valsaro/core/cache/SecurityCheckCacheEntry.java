/*
 * Caches a set of ApiMethod values with validity, timestamp and allowed actions, serialized to
 * JSON by DataCache through the shared Gson instance.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.core.ApiMethod;

import java.util.List;
import java.util.Set;

public class SecurityCheckCacheEntry extends ApiDataCache.APICacheEntry<Set<ApiMethod>> {
    public SecurityCheckCacheEntry(Long validity, Long timeStamp, Set<ApiMethod> serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
