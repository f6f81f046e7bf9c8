/*
 * Holds prepaid credit data for ApiDataCache, which opens a separate SecurePreferences store per
 * msisdn, so each number has its own entry.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.PrepaidCreditResponseServiceData;

import java.util.List;

public class PrepaidCreditCacheEntry extends ApiDataCache.APICacheEntry<PrepaidCreditResponseServiceData> {
    public PrepaidCreditCacheEntry(Long validity, Long timeStamp, PrepaidCreditResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
