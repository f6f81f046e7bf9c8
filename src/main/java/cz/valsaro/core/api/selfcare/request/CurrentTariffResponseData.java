/*
 * Turns a current tariff response into a CurrentTariffCacheEntry holding the server validity, the
 * creation time from System.currentTimeMillis, the tariff service data and the allowed actions;
 * each call reads the clock anew.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.TariffResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.CurrentTariffCacheEntry;

/**
 * Datový objekt pro odpověď na {@link CurrentTariffRequest}.
 */
public class CurrentTariffResponseData extends APIResponseData<TariffResponseServiceData>
        implements Cacheable<TariffResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<TariffResponseServiceData> createCacheEntry() {
        return new CurrentTariffCacheEntry(getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
