/*
 * Payment transaction states, grouped by three helpers into paid, pending and failed. UNKNOWN
 * falls into none of these groups, so all three return false for it.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum TransactionStatus {
    CREATED,
    WAITING_FOR_PAYMENT,
    WAITING_FOR_REALIZATION,
    PAID,
    CLOSED,
    ERROR,
    @GsonTypeAdapters.NullEnum
    UNKNOWN;

    /**
     * Counts as paid from WAITING_FOR_REALIZATION onwards, including PAID and CLOSED.
     */
    public final boolean isPaid() {
        return this == WAITING_FOR_REALIZATION
               || this == PAID
               || this == CLOSED;
    }

    /**
     * Pending covers only CREATED and WAITING_FOR_PAYMENT.
     */
    public final boolean isPending() {
        return this == WAITING_FOR_PAYMENT
               || this == CREATED;
    }

    public final boolean isFailure() {
        return this == ERROR;
    }
}
