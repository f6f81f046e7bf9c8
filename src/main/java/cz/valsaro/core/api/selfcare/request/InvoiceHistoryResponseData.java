/*
 * Response for invoice history requests, built on ApiWriteResponseData rather than
 * APIResponseData, and storable in the cache as an InvoiceHistoryCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;

public class InvoiceHistoryResponseData extends ApiWriteResponseData <InvoiceHistoryResponseServiceData>
        implements Cacheable<InvoiceHistoryResponseServiceData> {

    @Override
    public ApiDataCache.APICacheEntry<InvoiceHistoryResponseServiceData> createCacheEntry() {
        // Service data and allowed actions come from inherited getters; the timestamp is taken
        // when the entry is made.
        return new InvoiceHistoryCacheEntry(
                getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }
}
