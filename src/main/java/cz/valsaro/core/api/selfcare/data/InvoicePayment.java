package cz.valsaro.core.api.selfcare.data;

/**
 * One invoice to pay in the invoice payment request: the amount and the variable symbol.
 */
public class InvoicePayment {
    private Double amount;
    private String variableSymbol;

    public InvoicePayment(Double amount, String variableSymbol) {
        this.amount = amount;
        this.variableSymbol = variableSymbol;
    }
}
