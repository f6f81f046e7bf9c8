package cz.valsaro.core.api.selfcare.data;

/**
 * The last bill: its invoice and the payment information; each is null when absent.
 */
public class LastBill {
    private LastInvoice lastInvoice;
    private PaymentInformation paymentInformation;

    public LastInvoice getLastInvoice() {
        return lastInvoice;
    }

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }
}
