package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

import org.threeten.bp.n;

/**
 * Read-only discount data. There are no setters, so it is filled only by deserialization.
 */
public class Discount {

    private BigDecimal value;
	private Unit unit;
    private n validFrom;
	private n validTo;

    public BigDecimal getValue() {
		return value;
	}

	public Unit getUnit() {
		return unit;
	}

	public n getValidFrom() {
		return validFrom;
	}

	public n getValidTo() {
		return validTo;
	}

}
