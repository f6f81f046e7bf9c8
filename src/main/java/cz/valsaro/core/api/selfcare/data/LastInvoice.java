/*
 * Holds the amount, outstanding debt, due date and payment status of an invoice; InvoiceEntry
 * extends it for history rows. Money values are BigDecimal, so sums and comparisons keep exact
 * decimal values instead of binary floating-point ones.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

import java.math.BigDecimal;

import org.threeten.bp.ZonedDateTime;

/**
 * The last invoice of the last bill.
 */
public class LastInvoice {

    public enum PaymentStatus {
        PAID,
        PARTIALLY_PAID,
        PARTIALLY_PAID_AFTER_DUE_DATE,
        NOT_PAID,
        NOT_PAID_AFTER_DUE_DATE,
        DIRECT_DEBIT_PAID,
        DIRECT_DEBIT_PENDING,
        DIRECT_DEBIT_OVER_LIMIT,
        DIRECT_DEBIT_FAILED,
        STATUS_NOT_AVALABLE,
        /**
         * Only this constant carries the NullEnum marker from GsonTypeAdapters.
         */
        @GsonTypeAdapters.NullEnum UNKNOWN
    }

    private BigDecimal amount;
    private BigDecimal amountDebt;
    private ZonedDateTime dueDate;
    private PaymentStatus paymentStatus;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAmountDebt() {
        return amountDebt;
    }

    public ZonedDateTime getDueDate() {
        return dueDate;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }
}
