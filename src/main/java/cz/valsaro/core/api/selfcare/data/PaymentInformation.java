package cz.valsaro.core.api.selfcare.data;

import java.math.BigDecimal;

/**
 * How to pay the last bill: the total due and the bank transfer details.
 */
public class PaymentInformation {
    private BigDecimal totalAmountDue;
    private String accountNumber;
    private String bankCode;
    private String variableSymbol;

    public BigDecimal getTotalAmountDue() {
        return totalAmountDue;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getVariableSymbol() {
        return variableSymbol;
    }
}
