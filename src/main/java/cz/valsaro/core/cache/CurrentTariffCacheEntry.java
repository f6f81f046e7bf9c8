/*
 * Wraps tariff data for ApiDataCache; isUpToDate holds while its age is within validity, and
 * always when validity is null.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.TariffResponseServiceData;

import java.util.List;

public class CurrentTariffCacheEntry extends ApiDataCache.APICacheEntry<TariffResponseServiceData> {
    public CurrentTariffCacheEntry(Long validity, Long timeStamp, TariffResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
