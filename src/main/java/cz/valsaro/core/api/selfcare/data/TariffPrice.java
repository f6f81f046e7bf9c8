/*
 * A price with its type, validity window and amounts with and without VAT. amountOnlyVat and
 * vatPercentage are held but have no getter here, and no field has a setter.
 */
package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

import org.threeten.bp.ZonedDateTime;

public class TariffPrice {

    private BigDecimal amount;
    private TariffPriceType type;
    private ZonedDateTime validFrom;
    private ZonedDateTime validTo;
    private BigDecimal amountWoVat;
    private BigDecimal amountOnlyVat;
    private Double vatPercentage;

    public BigDecimal getAmount() {
        return amount;
    }

    public TariffPriceType getType() {
        return type;
    }

    public ZonedDateTime getValidFrom() {
        return validFrom;
    }

    public ZonedDateTime getValidTo() {
        return validTo;
    }

    public BigDecimal getAmountWoVat() {
        return amountWoVat;
    }
}
