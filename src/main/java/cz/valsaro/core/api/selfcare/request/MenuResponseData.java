/*
 * Menu response whose service data is a list of MenuItem, cacheable as a MenuCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.MenuCacheEntry;

import java.util.List;

/**
 * MenuResponseData
 */

public class MenuResponseData extends APIResponseData<List<MenuItem>> implements Cacheable <List<MenuItem>>{


    @Override
    public ApiDataCache.APICacheEntry <List<MenuItem>> createCacheEntry() {
        // The list is handed to the entry as returned by getServiceData, together with the
        // creation time.
        return new MenuCacheEntry(getValidity(), System.currentTimeMillis(), getServiceData(), getAllowedActions());
    }

}
