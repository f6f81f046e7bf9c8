/*
 * Holds the recharge form's four bound text fields as observable strings, each starting empty,
 * together with the amount bounds used by the form's range check.
 */
package cz.valsaro.selfcare.app.recharging;

import android.databinding.ObservableField;

import java.math.BigDecimal;

public final class RechargingFormState {

    public ObservableField<String> prepaidMsisdn = new ObservableField<>("");
    public ObservableField<String> amount = new ObservableField<>("");
    public ObservableField<String> receiverMsisdn = new ObservableField<>("");
    public ObservableField<String> email = new ObservableField<>("");

    static final BigDecimal MIN_AMOUNT = new BigDecimal("200");
    static final BigDecimal MAX_AMOUNT = new BigDecimal("1000");

    /**
     * Parses the raw amount text. An empty or non-numeric value makes the BigDecimal constructor
     * throw, so callers validate the amount first.
     */
    public BigDecimal parseAmount() {
        return new BigDecimal(amount.get());
    }

}
