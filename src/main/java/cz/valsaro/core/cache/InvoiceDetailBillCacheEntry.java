/*
 * Cache entry for invoice detail bill data; its Gson JSON, written by DataCache.put, includes
 * validity, timestamp, payload and allowed actions.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData;

import java.util.List;

public class InvoiceDetailBillCacheEntry extends ApiDataCache.APICacheEntry<InvoiceDetailBillResponseServiceData> {
    public InvoiceDetailBillCacheEntry(Long validity, Long timeStamp, InvoiceDetailBillResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
