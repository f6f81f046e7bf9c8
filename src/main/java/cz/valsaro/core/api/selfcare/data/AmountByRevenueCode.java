package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

public class AmountByRevenueCode {
    public static final String CODE_RC = "";

    public static final String CODE_UC = "";

    public static final String CODE_OC = "";

    private String revenueCode;

    private BigDecimal amount;

    private BigDecimal amountWoVat;

    public String getRevenueCode() {
        return revenueCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getAmountWoVat() {
        return amountWoVat;
    }

    /**
     * Returns the amount with or without VAT.
     *
     * @param privateAccount is private or enterprise account
     * @param showVatEnabled whether VAT should be shown
     */
    public BigDecimal getProperAmount(boolean privateAccount, boolean showVatEnabled) {
        if (privateAccount) {
            if (showVatEnabled) {
                return getAmount();
            } else {
                return getAmountWoVat();
            }
        } else {
            return getAmount();
        }
    }
}
