/*
 * Describes a discount as read from JSON: an amount held as BigDecimal so it avoids binary
 * rounding, its unit, and a validity window bounded by validFrom and validTo.
 */
package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

import org.threeten.bp.ZonedDateTime;

public class Discount {

    private BigDecimal value;
	private Unit unit;
    private ZonedDateTime validFrom;
	private ZonedDateTime validTo;

    public BigDecimal getValue() {
		return value;
	}

	public Unit getUnit() {
		return unit;
	}

	public ZonedDateTime getValidFrom() {
		return validFrom;
	}

	public ZonedDateTime getValidTo() {
		return validTo;
	}

}
