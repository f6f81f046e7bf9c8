package cz.valsaro.core.api.selfcare.data;

/**
 * Service data of the credit transfer request.
 */
public class TransferCreditServiceData {
    private String toMsisdn;
    private Double amount;

    public TransferCreditServiceData(String toMsisdn, Double amount) {
        this.toMsisdn = toMsisdn;
        this.amount = amount;
    }
}
