/*
 * Wraps an invoice history cache entry that may be null. Callers should confirm hasInvoiceHistory
 * before calling getInvoiceHistory2, which casts the service data and reads its list without
 * checks.
 */
package cz.valsaro.selfcare.app.billing;

import android.content.Context;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;

import java.util.List;

/**
 * Accessors for the cached invoice history.
 */
public final class InvoiceHistoryAccessor {

    private Context context;

	public InvoiceHistoryCacheEntry cacheEntry;

	public InvoiceHistoryAccessor(Context context, InvoiceHistoryCacheEntry cacheEntry) {
        this.context = context;
		this.cacheEntry = cacheEntry;
	}

	public final boolean hasInvoiceHistory() {
		return cacheEntry != null && cacheEntry.getServiceData() != null;
	}


    public final List<InvoiceEntry> getInvoiceHistory2() {
        // Throws NullPointerException when the entry or its data is null, and ClassCastException
        // when the data is of another type.
        return ((InvoiceHistoryResponseServiceData) cacheEntry.getServiceData()).getInvoiceHistory();
    }
}
