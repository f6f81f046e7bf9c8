/*
 * Builds a postpaid payment summary from the session's cached customer profile and last bill. It
 * holds the total due, the amount that can be paid now, the formatted total and the customer's
 * e-mail.
 */
package cz.valsaro.selfcare.app.payment;

import cz.valsaro.core.api.selfcare.data.LastBill;
import cz.valsaro.core.api.selfcare.data.LastBillResponseServiceData;
import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.core.api.selfcare.data.PaymentInformation;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.LastBillCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.NumberFormatUtils;

import java.math.BigDecimal;

import org.threeten.bp.ZonedDateTime;

public final class PaymentItem {

    public BigDecimal negativeAmount;
    public BigDecimal payableAmount;
    public CharSequence formattedAmount;
    public CharSequence email;

    PaymentItem(SelfCareSession account) {
        CustomerProfileCacheEntry profileEntry = account.getCacheEntry(CustomerProfileCacheEntry.class);
        // The last bill entry must already be cached. Its service data is cast to
        // `LastBillResponseServiceData`.
        LastBillResponseServiceData billService = (LastBillResponseServiceData) account.getCacheEntry(LastBillCacheEntry.class).getServiceData();
        LastBill bill = billService.getLastBill();
        PaymentInformation summary = bill.getPaymentInformation();
        LastInvoice invoice = bill.getLastInvoice();
        negativeAmount = summary.getTotalAmountDue();
        // With no invoice, or no debt on it, nothing is reserved.
        BigDecimal reservedAmount = invoice != null && invoice.getAmountDebt() != null ? invoice.getAmountDebt() : BigDecimal.ZERO;
        ZonedDateTime dueDate = invoice != null ? invoice.getDueDate() : null;
        boolean isOverdue = dueDate != null && ZonedDateTime.now().isAfter(dueDate);
        // A total of zero or less gives zero. When overdue, the whole total is payable. Otherwise
        // the reserved debt is subtracted: a total of 500 with a debt of 200 gives 300 before the
        // due date and 500 after it.
        payableAmount = negativeAmount.compareTo(BigDecimal.ZERO) > 0 ? isOverdue ? negativeAmount : negativeAmount.subtract(reservedAmount) : BigDecimal.ZERO;
        // Formats the total due, not `payableAmount`.
        formattedAmount = NumberFormatUtils.formatTrimmed(negativeAmount);
        email = profileEntry.getServiceData().getCustomerProfile().getEmail();
    }
}
