/*
 * Reads fields of the cached last bill through a chain of nullable levels: cache entry, service
 * data, last bill, and then either the last invoice or the payment information. hasLastBill checks
 * the first three levels. The getters check the levels below the cache entry and return null, or
 * UNKNOWN for the payment status, when one of them is missing.
 */
package cz.valsaro.selfcare.app.billing;

import android.content.Context;

import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.core.cache.LastBillCacheEntry;

import java.math.BigDecimal;

import org.threeten.bp.ZonedDateTime;

/**
 * Accessors for the cached last bill.
 */
public final class LastBillAccessor {

    private Context context;

	public LastBillCacheEntry cacheEntry;

	public LastBillAccessor(Context context, LastBillCacheEntry cacheEntry) {
        this.context = context;
		this.cacheEntry = cacheEntry;
	}

	public final boolean hasLastBill() {
		return cacheEntry != null
				&& cacheEntry.getServiceData() != null
				&& cacheEntry.getServiceData().getLastBill() != null;
	}


    /**
     * Expects a non-null cache entry and service data, as hasLastBill confirms. A missing bill or
     * invoice gives UNKNOWN rather than null.
     */
    public final LastInvoice.PaymentStatus getPaymentStatus2() {
        if (cacheEntry.getServiceData().getLastBill() == null) {
            return LastInvoice.PaymentStatus.UNKNOWN;
        }
        if (cacheEntry.getServiceData().getLastBill().getLastInvoice() == null) {
            return LastInvoice.PaymentStatus.UNKNOWN;
        }

        return cacheEntry.getServiceData().getLastBill().getLastInvoice().getPaymentStatus();
    }
    /**
     * Checks each level from the service data down and returns null at the first one that is
     * missing.
     */
    public final ZonedDateTime getDueDate2() {
        if (cacheEntry.getServiceData() == null) {
            return null;
        }
        if (cacheEntry.getServiceData().getLastBill() == null) {
            return null;
        }
        if (cacheEntry.getServiceData().getLastBill().getLastInvoice() == null) {
            return null;
        }

        return cacheEntry.getServiceData().getLastBill().getLastInvoice().getDueDate();

    }


    /**
     * Reuses hasLastBill, so unlike the other getters it also tolerates a null cache entry. It
     * returns null when there is no payment information.
     */
    public final BigDecimal getTotalAmountDue2() {
        if(!(hasLastBill()
                && cacheEntry.getServiceData().getLastBill().getPaymentInformation() != null)) {
            return null;
        }

        return cacheEntry.getServiceData().getLastBill().getPaymentInformation().getTotalAmountDue();
    }

    /**
     * Follows the same null checks as getDueDate2, but ends at the last invoice's debt amount.
     */
    public final BigDecimal getAmountDebt2() {
        if (cacheEntry.getServiceData() == null) {
            return null;
        }
        if (cacheEntry.getServiceData().getLastBill() == null) {
            return null;
        }
        if (cacheEntry.getServiceData().getLastBill().getLastInvoice() == null) {
            return null;
        }
        return cacheEntry.getServiceData().getLastBill().getLastInvoice().getAmountDebt();
    }
}
