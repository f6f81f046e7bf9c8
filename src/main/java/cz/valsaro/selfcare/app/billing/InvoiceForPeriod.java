/*
 * Finds the invoice in a cached invoice history whose billing period starts at a given date. The
 * search runs once, in the constructor, and its result is kept in the public invoice field.
 */
package cz.valsaro.selfcare.app.billing;

import android.content.Context;

import com.google.common.base.Preconditions;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.data.InvoiceHistoryResponseServiceData;
import cz.valsaro.core.cache.InvoiceHistoryCacheEntry;

import java.util.List;

import org.threeten.bp.ZonedDateTime;

/**
 * Looks up the invoice of a given billing period in the cached invoice history.
 */
public final class InvoiceForPeriod {

    private Context context;

	public InvoiceHistoryCacheEntry cacheEntry;

	public InvoiceEntry invoice;

	private ZonedDateTime billingPeriodDate;

	public InvoiceForPeriod(Context context, InvoiceHistoryCacheEntry cacheEntry, ZonedDateTime billingPeriodDate) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(cacheEntry);
		Preconditions.checkNotNull(billingPeriodDate);

		this.billingPeriodDate = billingPeriodDate;
        this.context = context;
		this.cacheEntry = cacheEntry;

		// This runs last because the search reads cacheEntry and billingPeriodDate. The invoice
		// field stays null when no entry in the history matches.
		this.invoice = findInvoiceForPeriod();
	}


	private InvoiceEntry findInvoiceForPeriod() {
		InvoiceEntry invoice;
		List<InvoiceEntry> invoices = ((InvoiceHistoryResponseServiceData) cacheEntry.getServiceData()).getInvoiceHistory();

		for(int i=0; i<invoices.size(); i++) {
			invoice = invoices.get(i);

			// ZonedDateTime.equals compares local date-time, offset and zone, so the same instant
			// given in another zone does not match. When two entries share a start date, the first
			// one in the list wins.
			if(invoice.getBillingPeriodDateFrom().equals(billingPeriodDate)) {
				return invoice;
			}
		}

		return null;
	}
}
