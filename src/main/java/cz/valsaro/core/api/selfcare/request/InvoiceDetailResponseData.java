/*
 * Response wrapper for invoice detail that keeps its service data in a local field.
 * InvoiceDetailRequest sets it through the package-private setter and the overridden getter
 * returns it; the object can also snapshot itself into an InvoiceDetailCacheEntry.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Cacheable;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailResponseServiceData;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.InvoiceDetailCacheEntry;

public class InvoiceDetailResponseData extends APIResponseData<InvoiceDetailResponseServiceData>
        implements Cacheable<InvoiceDetailResponseServiceData> {

    private InvoiceDetailResponseServiceData serviceDataValue;

    @Override
    public ApiDataCache.APICacheEntry<InvoiceDetailResponseServiceData> createCacheEntry() {
        // The entry records System.currentTimeMillis() at creation time next to validity, data and
        // allowed actions.
        return new InvoiceDetailCacheEntry(
                getValidity(),
                System.currentTimeMillis(),
                getServiceData(),
                getAllowedActions());
    }


    void setServiceData(InvoiceDetailResponseServiceData serviceData) {
        serviceDataValue = serviceData;
    }

    @Override
    public InvoiceDetailResponseServiceData getServiceData() {
        return serviceDataValue;
    }
}
