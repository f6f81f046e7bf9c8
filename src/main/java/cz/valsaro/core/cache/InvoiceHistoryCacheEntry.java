/*
 * Cached invoice history response; the shouldUpdate overload that takes a validity ignores the
 * stored validity and compares the entry's age with the given duration.
 */
package cz.valsaro.core.cache;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;

import java.util.List;

public class InvoiceHistoryCacheEntry extends ApiDataCache.APICacheEntry<InvoiceHistoryResponseServiceData> {
    public InvoiceHistoryCacheEntry(Long validity, Long timeStamp, InvoiceHistoryResponseServiceData serviceData, List<AllowedAction> allowedActions) {
        super(validity, timeStamp, serviceData, allowedActions);
    }
}
