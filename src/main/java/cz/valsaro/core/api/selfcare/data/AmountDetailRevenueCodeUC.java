/*
 * Carries one usage-charge detail line: the amount with and without VAT, category and subcategory
 * labels, and the used quantity with its unit, all read-only.
 */
package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

public class AmountDetailRevenueCodeUC {
    private BigDecimal amount;

    private BigDecimal amountWoVat;

    private String category;

    private String subCategory;

    /**
     * The quantity is kept as text, and unitName is separate, so callers must not assume it parses
     * as a number.
     */
    private String usageQuantity;

    private String unitName;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAmountWoVat() {
        return amountWoVat;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getUsageQuantity() {
        return usageQuantity;
    }

    public String getUnitName() {
        return unitName;
    }
}
