/*
 * Top-up offer cache entry; getCacheState(entry, validity) judges freshness by the given duration,
 * so a 500 ms old timestamp passes a 1000 ms check.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.TopUpOfferResponseServiceData;

import java.util.List;

public class TopUpOfferCacheEntry extends ApiDataCache.APICacheEntry<TopUpOfferResponseServiceData> {
    public TopUpOfferCacheEntry(Long validity, Long timeStamp, TopUpOfferResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
