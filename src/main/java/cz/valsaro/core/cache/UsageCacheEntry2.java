/*
 * Current usage entry; one built on the fly from the deprecated entries gets validity 0 and
 * timestamp 0, so isUpToDate reports it outdated.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;

import java.util.List;

public class UsageCacheEntry2 extends ApiDataCache.APICacheEntry<UsageResponseServiceData2> {
    public UsageCacheEntry2(Long validity, Long timeStamp, UsageResponseServiceData2 serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
