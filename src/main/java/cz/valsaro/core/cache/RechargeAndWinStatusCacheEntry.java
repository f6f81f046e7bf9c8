/*
 * Caches recharge-and-win status; the first get reads it from preferences, and after a put it is
 * served from DataCache's in-memory map.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;

import java.util.List;

public class RechargeAndWinStatusCacheEntry extends ApiDataCache.APICacheEntry<RechargeAndWinStatus> {
    public RechargeAndWinStatusCacheEntry(Long validity, Long timeStamp, RechargeAndWinStatus rechargeAndWinStatus, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, rechargeAndWinStatus, allowedActions);
    }
}
