/*
 * Binds the generic API cache entry to campaign response data, passing validity, timestamp,
 * payload and allowed actions straight to the base entry without adding any state.
 */
package cz.valsaro.core.api.selfcare.exponea;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;

import java.util.List;

public class CampaignCacheEntry extends ApiDataCache.APICacheEntry<CampaignResponseServiceData> {

    public CampaignCacheEntry(long cacheValidity, long cacheTimestamp, CampaignResponseServiceData responseData, List<AllowedAction> allowedActions) {
        super(cacheValidity, cacheTimestamp, responseData, allowedActions);
    }
}
