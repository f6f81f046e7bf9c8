package cz.valsaro.core.cache;

import android.content.Context;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.crypto.CryptoUtil;
import cz.valsaro.core.crypto.SecurePreferences;

import java.util.List;

/**
 * Cache of API responses for one msisdn, kept in its own SecurePreferences file. Each entry is
 * stored under its class name, so there is at most one entry of each type per msisdn.
 */
public class ApiDataCache extends DataCache {

    private static final String PREFS_PREFIX = "DataCache.";

    private String msisdn;

    public enum DataState {NONE, OLD, ACTUAL}

    /**
     * Throws IllegalArgumentException for a null msisdn or context. The preferences are opened
     * with the given key on every call, and each call returns a new instance.
     */
    public static ApiDataCache getDataCache(Context context, String msisdn, byte[] key) {
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        SecurePreferences securePreferences = SecurePreferences.open(CryptoUtil.cryptedDataDir(context), withPrefix(msisdn), key);

        return new ApiDataCache(securePreferences, msisdn);
    }

    private ApiDataCache(SecurePreferences securePreferences, String msisdn) {
        super(securePreferences);
        this.msisdn = msisdn;
    }

    /**
     * Name of the preferences file for one msisdn. For example, msisdn "123" gives
     * "DataCache.123".
     */
    public static String withPrefix(String msisdn) {
        return PREFS_PREFIX + msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * @return cache state (or NONE if cacheEntry is null)
     */
    public static DataState getCacheState(APICacheEntry<?> cacheEntry) {
        if (cacheEntry == null) {
            return DataState.NONE;
        }
        // An entry whose validity is null is always ACTUAL; see APICacheEntry.isUpToDate.
        if (cacheEntry.isUpToDate()) {
            return DataState.ACTUAL;
        }
        return DataState.OLD;
    }

    /**
     * @param validity   the time during which data is cached (duration in milliseconds)
     * @return constant from {@link DataState}
     */
    public static DataState getCacheState(APICacheEntry<?> cacheEntry, long validity) {
        if (cacheEntry == null) {
            return DataState.NONE;
        }
        // The given duration replaces the entry's own validity, even when that validity is null.
        if (cacheEntry.isUpToDate(validity)) {
            return DataState.ACTUAL;
        }
        return DataState.OLD;
    }

    /**
     * @return true if cacheEntry state is NONE or OLD, otherwise returns false (cacheEntry state is ACTUAL)
     */
    public static boolean shouldUpdate(APICacheEntry<?> cacheEntry) {
        return getCacheState(cacheEntry) != DataState.ACTUAL;
    }

    /**
     * @param validity   the time during which data is cached (duration in milliseconds)
     * @return true if cacheEntry state is NONE or OLD, otherwise returns false (cacheEntry state is ACTUAL)
     */
    public static boolean shouldUpdate(APICacheEntry<?> cacheEntry, long validity) {
        return getCacheState(cacheEntry, validity) != DataState.ACTUAL;
    }

    /**
     * Set timestamp to -1 which makes cache entry outdated.
     *
     * @return true if the specified entry exists, otherwise false
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> boolean markAsOutdated(Class<Entry> clazz) {
        Entry entry = get(clazz);

        return markAsOutdated(entry);
    }

    /**
     * Set timestamp to -1 which makes cache entry outdated.
     *
     * @return true if entry is not null, otherwise returns false
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> boolean markAsOutdated(Entry entry) {
        // The entry is rewritten to preferences, so the -1 timestamp survives a restart. Its data
        // stays readable; only getCacheState changes to OLD.
        if (entry != null) {
            entry.resetTimestamp();
            put(entry.getClass().getName(), entry);
            return true;
        }
        return false;
    }

    /**
     * Set timestamp to 'now + timeSpan' which prolongs the cache entry validity.
     *
     * @return true if the specified entry exists, otherwise false
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>>
    boolean setValiditySpan(Class<Entry> clazz, long timeSpan) {
        // The span is added to the current time, so the age stays negative until then. For
        // example, validity 60000 with timeSpan 30000 keeps the entry ACTUAL for 90 seconds.
        if (timeSpan < 0) {
            throw new IllegalArgumentException("invalid timeSpan value:" + timeSpan);
        }

        Entry entry = get(clazz);

        if (entry != null) {
            entry.setTimeStamp(System.currentTimeMillis() + timeSpan);
            put(clazz.getName(), entry);
            return true;
        }
        return false;
    }

    /**
     * The key is the runtime class name, so a subclass instance is stored under the subclass name,
     * not the declared type. The given entry is returned.
     */
    public <ServiceData, Entry extends APICacheEntry<ServiceData>> Entry put(Entry cacheEntry) {
        if (cacheEntry == null) {
            throw new IllegalArgumentException("cacheEntry cannot be null");
        }
        return (Entry) put(cacheEntry.getClass().getName(), cacheEntry);
    }

    public <ServiceData, Entry extends APICacheEntry<ServiceData>> Entry get(Class<Entry> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }

        CacheEntry cacheEntry;

        if (clazz == UsageCacheEntry2.class && !contains(clazz)) {
            // Build UsageCacheEntry2 from the deprecated usage and spending entries when it is not cached yet
            UsageCacheEntry usageCacheEntry = get(UsageCacheEntry.class);
            MySpendingPhoneNumberCacheEntry mySpendingPhoneNumberCacheEntry = get(MySpendingPhoneNumberCacheEntry.class);
            // Both deprecated entries and both of their service data must be present; otherwise
            // the result is null.
            if (usageCacheEntry != null && usageCacheEntry.getServiceData() != null
                    && mySpendingPhoneNumberCacheEntry != null && mySpendingPhoneNumberCacheEntry.getServiceData() != null) {
                UsageResponseServiceData2 data = new UsageResponseServiceData2(usageCacheEntry.getServiceData(), mySpendingPhoneNumberCacheEntry.getServiceData());
                // Validity 0 and timestamp 0 make this built entry OLD, so shouldUpdate returns
                // true for it. It is not stored, and the deprecated entries are left in place.
                cacheEntry = new UsageCacheEntry2(0L, 0L, data, usageCacheEntry.getAllowedActions());
            } else {
                cacheEntry = null; // UsageCacheEntry2 not found
            }
        } else {
            // The JSON is decoded as clazz itself, so the stored class name and the requested type
            // always match.
            cacheEntry = get(clazz.getName(), clazz);
        }

        return (Entry) cacheEntry;
    }

    public synchronized boolean contains(Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }

        return contains(clazz.getName());
    }

    /**
     * Base class for API entries. timeStamp holds epoch milliseconds, and -1 marks the entry as
     * outdated. The serialized form is JSON, so field names must stay stable.
     */
    public static class APICacheEntry<ServiceData> extends CacheEntry {
        private Long validity;
        private Long timeStamp;
        private ServiceData serviceData;
        private List<AllowedAction> allowedActions;

        public APICacheEntry(Long validity, Long timeStamp, ServiceData serviceData, List<AllowedAction> allowedActions) {
            this.validity = validity;
            this.timeStamp = timeStamp;
            this.serviceData = serviceData;
            this.allowedActions = allowedActions;
        }

        public void resetTimestamp() {
            this.timeStamp = -1L;
        }

        public void setTimeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public Long getValidity() {
            return validity;
        }

        public Long getTimeStamp() {
            // A missing timestamp reads as -1, the same value as an outdated entry.
            return timeStamp != null ? timeStamp : -1L;
        }

        public boolean isUpToDate() {
            // The entry is up to date while its age in milliseconds is at most validity. For
            // example, timestamp 1000 and validity 500 stay up to date until 1500. A null validity
            // never expires.
            return validity == null || System.currentTimeMillis() - timeStamp <= validity;
        }

        public boolean isUpToDate(long duration) {
            // Uses the passed duration and ignores the stored validity.
            return System.currentTimeMillis() - timeStamp <= duration;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public List<AllowedAction> getAllowedActions() {
            return allowedActions;
        }
    }
}
