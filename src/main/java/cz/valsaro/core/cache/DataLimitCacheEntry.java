/*
 * Cache entry for data limit data; getCacheState reports it as NONE when absent, ACTUAL when
 * isUpToDate holds, and OLD otherwise.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.DataLimitResponseServiceData;

import java.util.List;

public class DataLimitCacheEntry extends ApiDataCache.APICacheEntry<DataLimitResponseServiceData> {
    public DataLimitCacheEntry(Long validity, Long timeStamp, DataLimitResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
