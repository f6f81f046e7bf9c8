/*
 * Holds the service data returned for a new top-up order: payment URL, transaction id and payment
 * parameters, the last exposed only wrapped in a new PaymentData on each call.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.PaymentData;

import java.util.Map;

public class CreateTopUpOrderResponseServiceData {

    private Map<String, String> paymentParameters;

    private String paymentUrl;

    private String transactionId;

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public PaymentData getPaymentData() {
        return new PaymentData(paymentParameters);
    }

    public String getTransactionId() {
        return transactionId;
    }
}
