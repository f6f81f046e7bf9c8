/*
 * Holds cached call viewer list response data with validity, timestamp and allowed actions, which
 * ApiDataCache stores and loads under this class's name.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.CallViewerListResponseServiceData;

import java.util.List;

public class CallViewerListCacheEntry extends ApiDataCache.APICacheEntry<CallViewerListResponseServiceData> {
    public CallViewerListCacheEntry(Long validity, Long timeStamp, CallViewerListResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
