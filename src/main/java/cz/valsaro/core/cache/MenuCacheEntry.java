/*
 * Caches the list of menu items together with validity, timestamp and allowed actions, stored as
 * one JSON value per cache.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.MenuItem;

import java.util.List;

public class MenuCacheEntry extends ApiDataCache.APICacheEntry<List<MenuItem>> {
    public MenuCacheEntry(Long validity, Long timeStamp, List<MenuItem> menuItems, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, menuItems, allowedActions);
    }
}
