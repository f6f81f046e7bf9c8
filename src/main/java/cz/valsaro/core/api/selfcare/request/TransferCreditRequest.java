/*
 * Write request to the credit transfer service, carrying the target number and amount set through
 * the setters. Both values are packed into the body only when getServiceData is called.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.data.TransferCreditServiceData;

public class TransferCreditRequest extends ApiWriteRequest<TransferCreditResponseData> {

    private String toMsisdn;
    private Double amount;

    public TransferCreditRequest(String serverUrl, TargetContext targetContext) {
        super(serverUrl, Api.METHOD_TRANSFER_CREDIT.service, TransferCreditResponseData.class, targetContext);
    }

    public void setToMsisdn(String toMsisdn) {
        this.toMsisdn = toMsisdn;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Packs toMsisdn and amount as they are at call time; either stays null if its setter was not
     * called, since no check is made here.
     */
    @Override
    public Object getServiceData() {
        return new TransferCreditServiceData(toMsisdn, amount);
    }
}
