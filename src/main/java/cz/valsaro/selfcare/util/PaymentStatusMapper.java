/*
 * Maps a last-invoice payment status to the string and the drawable shown for it. Both methods
 * cover the same ten statuses: the two paid ones share the all-paid text and done icon, pending
 * direct debit has its own icon, and the other seven use the error icon, each with its own text. A
 * status not listed yields -1, which callers need to handle before using it as a resource id.
 */
package cz.valsaro.selfcare.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import cz.valsaro.core.api.selfcare.data.LastInvoice;
import cz.valsaro.selfcare.R;

/**
 * Payment status mapper
 */
public final class PaymentStatusMapper {

    @StringRes
    public static int getStatusTextResId(LastInvoice.PaymentStatus status) {
        int paymentStatus;
        // Switching on a null status throws NullPointerException, here and in getStatusIconResId.
        switch (status) {
            case DIRECT_DEBIT_PAID:
            case PAID:
                paymentStatus = R.string.last_bill_all_paid;
                break;
            case DIRECT_DEBIT_OVER_LIMIT:
                paymentStatus = R.string.payment_status_direct_debit_over_limit;
                break;
            case PARTIALLY_PAID_AFTER_DUE_DATE:
                paymentStatus = R.string.payment_status_partially_paid_after_due_date;
                break;
            case PARTIALLY_PAID:
                paymentStatus = R.string.payment_status_partially_paid;
                break;
            case NOT_PAID_AFTER_DUE_DATE:
                paymentStatus = R.string.payment_status_not_paid_paid_after_due_date;
                break;

            case DIRECT_DEBIT_FAILED:
                paymentStatus = R.string.payment_status_direct_debit_failed;
                break;
            case NOT_PAID:
                paymentStatus = R.string.payment_status_not_paid;
                break;
            case DIRECT_DEBIT_PENDING:
                paymentStatus = R.string.payment_status_direct_debit_pending;
                break;
            case STATUS_NOT_AVALABLE:
                paymentStatus = R.string.payment_status_not_available;
                break;
            // Reached only by enum constants not listed above.
            default:
                paymentStatus = -1;
                break;
        }

        return paymentStatus;
    }

    @DrawableRes
    public static int getStatusIconResId(LastInvoice.PaymentStatus status) {

        int iconResId;

        switch (status) {
            case PAID:
            case DIRECT_DEBIT_PAID:
                // paid invoices
                iconResId = R.drawable.ic_alert_done_fill_v16;
                break;
            case DIRECT_DEBIT_PENDING:
                // pending direct debit
                iconResId = R.drawable.ic_bill_history_row_pending;
                break;
            case PARTIALLY_PAID:
            case PARTIALLY_PAID_AFTER_DUE_DATE:
            case NOT_PAID:
            case NOT_PAID_AFTER_DUE_DATE:
            case STATUS_NOT_AVALABLE:
            case DIRECT_DEBIT_OVER_LIMIT:
            case DIRECT_DEBIT_FAILED:
                // error icon set
                iconResId = R.drawable.ic_alert_error_fill_v16;
                break;
            default:
                iconResId = -1;
                break;
        }

        return iconResId;
    }
}
