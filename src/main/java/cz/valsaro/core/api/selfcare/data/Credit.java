/*
 * Read-only prepaid credit value with its expiry as a zoned date-time; both fields may be null.
 */
package cz.valsaro.core.api.selfcare.data;

import org.threeten.bp.ZonedDateTime;

public class Credit {
    private Double amount;

    private ZonedDateTime expiryDate;

    public Double getAmount() {
        return amount;
    }

    public ZonedDateTime getExpiryDate() {
        return expiryDate;
    }
}
