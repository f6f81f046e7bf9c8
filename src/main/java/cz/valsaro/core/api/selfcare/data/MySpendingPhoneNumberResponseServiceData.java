package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

/**
 * Service data of the (deprecated) spending response.
 */
public class MySpendingPhoneNumberResponseServiceData {
    private Tariff tariff;

    public Tariff getTariff() {
        return tariff;
    }

    /**
     * Spending of the phone number in the current billing period.
     */
    public static class Tariff {
        private BigDecimal totalAmountSpent;
        private BillingDate billingDay;

        public BigDecimal getTotalAmountSpent() {
            return totalAmountSpent;
        }

        public BillingDate getBillingDay() {
            return billingDay;
        }
    }
}
