/*
 * Weekly and monthly spending totals plus the monthly tariff amount, held as BigDecimal so money
 * avoids binary floating-point rounding. The fields have getters only and stay null unless filled
 * reflectively.
 */
package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

public class SpendingOverview {

    private BigDecimal weeklySpendingAmount;
    private BigDecimal monthlySpendingAmount;
    private BigDecimal monthlyTariffAmount;

    public BigDecimal getWeeklySpendingAmount() {
        return weeklySpendingAmount;
    }

    public BigDecimal getMonthlySpendingAmount() {
        return monthlySpendingAmount;
    }

    public BigDecimal getMonthlyTariffAmount() {
        return monthlyTariffAmount;
    }
}
