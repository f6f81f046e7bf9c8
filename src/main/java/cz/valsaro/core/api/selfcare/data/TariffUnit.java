/*
 * One included unit allowance: a BigDecimal amount, group and name strings, and a nullable
 * unlimited flag. It is read-only through getters.
 */
package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

public class TariffUnit {

    private BigDecimal unitValue;
    private String unitGroup;
    private String unitName;
    private Boolean unlimited;

    public BigDecimal getUnitValue() {
        return unitValue;
    }

    public String getUnitGroup() {
        return unitGroup;
    }

    public String getUnitName() {
        return unitName;
    }

    public Boolean getUnlimited() {
        return unlimited;
    }
}
