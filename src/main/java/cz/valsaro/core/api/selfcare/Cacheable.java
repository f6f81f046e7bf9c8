package cz.valsaro.core.api.selfcare;

import cz.valsaro.core.cache.ApiDataCache;

/**
 * Defines how to cache ServiceData
 *
 * @param <ServiceData> data to be cached
 */
public interface Cacheable<ServiceData> {
    /**
     * Defines how to cache ServiceData
     *
     * @return initialized cache entry
     */
    ApiDataCache.APICacheEntry<ServiceData> createCacheEntry();
}
