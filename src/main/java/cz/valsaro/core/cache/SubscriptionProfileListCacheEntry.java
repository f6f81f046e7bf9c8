/*
 * Caches the subscriber list; ApiDataCache.contains looks for this class's name in memory first,
 * then in the msisdn's preferences store.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.SubscriberList;

import java.util.List;

public class SubscriptionProfileListCacheEntry extends ApiDataCache.APICacheEntry<SubscriberList> {
    public SubscriptionProfileListCacheEntry(Long validity, Long timeStamp, SubscriberList serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
