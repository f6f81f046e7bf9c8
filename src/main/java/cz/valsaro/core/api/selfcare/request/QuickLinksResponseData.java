/*
 * Quick links response typed to Void, so its service data can only be null, yet it is still cached
 * with validity, allowed actions and a timestamp.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.QuickLinksCacheEntry;

public class QuickLinksResponseData extends APIResponseData<Void> implements Cacheable<Void>{

    @Override
    public ApiDataCache.APICacheEntry<Void> createCacheEntry() {
        return new QuickLinksCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }
}
