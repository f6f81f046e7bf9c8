/*
 * Stores invoice detail data; getTimeStamp returns -1 when no timestamp was given, so callers
 * never receive null from it.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailResponseServiceData;

import java.util.List;

public class InvoiceDetailCacheEntry extends ApiDataCache.APICacheEntry<InvoiceDetailResponseServiceData> {
    public InvoiceDetailCacheEntry(Long validity, Long timeStamp, InvoiceDetailResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
