/*
 * A campaign response that can be cached: its cache entry pairs the parsed service data and
 * allowed actions with the current time and the configured cache validity.
 */
package cz.valsaro.core.api.selfcare.exponea.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.request.ApiWriteResponseData;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.cache.ApiDataCache;

public class CampaignsResponseData extends ApiWriteResponseData<CampaignResponseServiceData> implements Cacheable<CampaignResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<CampaignResponseServiceData> createCacheEntry() {
        // The timestamp is the moment the entry is created, in milliseconds, and the validity
        // comes from the campaign service configuration.
        return new CampaignCacheEntry(CoreApplication.getInstance().createExponeaConfig().getCacheValidity(),
                System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
