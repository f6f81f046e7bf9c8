/*
 * Holds the parsed bill detail and can turn itself into a cache entry. The service data lives in
 * its own field, filled by the request's parser through the package-private setter and returned by
 * the overridden getServiceData.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.InvoiceDetailBillCacheEntry;

public class InvoiceDetailBillResponseData extends APIResponseData<InvoiceDetailBillResponseServiceData>
        implements Cacheable<InvoiceDetailBillResponseServiceData> {

    private InvoiceDetailBillResponseServiceData serviceDataValue;

    @Override
    public ApiDataCache.APICacheEntry<InvoiceDetailBillResponseServiceData> createCacheEntry() {
        // The entry is stamped with the current wall-clock time in milliseconds, alongside the
        // validity and allowed actions.
        return new InvoiceDetailBillCacheEntry(
                getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }


    void setServiceData(InvoiceDetailBillResponseServiceData serviceData) {
        serviceDataValue = serviceData;
    }

    @Override
    public InvoiceDetailBillResponseServiceData getServiceData() {
        return serviceDataValue;
    }
}
