/*
 * Keeps cache entries as JSON strings in SecurePreferences, fronted by an in-memory map. put
 * writes to both the map and the preferences, using the shared Gson instance. get checks the map
 * first, then parses the stored JSON into the requested type. A key with no stored JSON is
 * remembered in the map as null, and clear empties both stores.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.crypto.SecurePreferences;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DataCache {

    private SecurePreferences preferences;

    private Map<String, Object> memCache;

    public DataCache(SecurePreferences preferences) {
        this.preferences = preferences;
        this.memCache = new HashMap<>();
    }

    public void clear() {
        preferences.edit().clear().commit();
        memCache.clear();
    }

    public static class CacheEntry {
    }

    public synchronized CacheEntry get(String key, Type classOfT) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }

        if (classOfT == null) {
            throw new IllegalArgumentException("type cannot be null");
        }

        // A null map value marks a known miss, so repeated lookups of an absent key skip
        // preferences until put stores a value for it.
        if (memCache.containsKey(key)) {
            return (CacheEntry) memCache.get(key);
        }

        String json = preferences.getString(key);
        if (json == null) {
            memCache.put(key, null);
            return null;
        }

        CacheEntry cacheEntry = (CacheEntry) GsonTypeAdapters.gson.fromJson(json, classOfT);
        return cacheEntry;
    }

    public synchronized CacheEntry put(String key, CacheEntry cacheEntry) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }

        if (cacheEntry == null) {
            throw new IllegalArgumentException("cacheEntry cannot be null");
        }

        memCache.put(key, cacheEntry);

        String json = GsonTypeAdapters.gson.toJson(cacheEntry);
        preferences.edit()
                .putString(key, json)
                .commit();

        return cacheEntry;
    }

    public synchronized boolean contains(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }

        // A remembered miss is null in the map, so contains falls back to asking preferences.
        return memCache.get(key) != null ? true : preferences.contains(key);
    }
}
