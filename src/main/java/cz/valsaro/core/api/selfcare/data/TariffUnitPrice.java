/*
 * Price of one unit kind, identified by group and name, given with and without VAT as BigDecimal
 * values; the fields have getters only.
 */
package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

public class TariffUnitPrice {

    private BigDecimal unitPrice;
    private String unitGroup;
    private String unitName;
    private BigDecimal unitPriceWoVat;

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public String getUnitGroup() {
        return unitGroup;
    }

    public String getUnitName() {
        return unitName;
    }

    public BigDecimal getUnitPriceWoVat() {
        return unitPriceWoVat;
    }
}
