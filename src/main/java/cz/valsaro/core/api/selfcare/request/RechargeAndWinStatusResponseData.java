/*
 * Response for recharge-and-win status that can turn itself into a cache entry holding its
 * validity, status payload and allowed actions.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;

public class RechargeAndWinStatusResponseData extends APIResponseData<RechargeAndWinStatus> implements Cacheable<RechargeAndWinStatus> {
    @Override
    public ApiDataCache.APICacheEntry<RechargeAndWinStatus> createCacheEntry() {
        // The timestamp is the clock reading when this method runs, not when the response was
        // received.
        return new RechargeAndWinStatusCacheEntry(
                getValidity(), System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions()
        );
    }
}
