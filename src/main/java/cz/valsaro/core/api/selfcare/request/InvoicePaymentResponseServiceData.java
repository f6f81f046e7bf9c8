/*
 * Carries an action string and a map of payment parameters. It exposes the target URL from that
 * map and wraps the whole map as PaymentData.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.PaymentData;

import java.util.Map;

public class InvoicePaymentResponseServiceData {

    private String action;

    private Map<String, String> paymentParameters;

    public String getAction() {
        return action;
    }

    public String getPaymentUrl() {
        // The uppercase key TARGETURL wins over targetUrl; with a null map or neither key present,
        // an empty string is returned.
        if (paymentParameters != null && paymentParameters.containsKey("TARGETURL")) {
            return paymentParameters.get("TARGETURL");
        } else if (paymentParameters != null && paymentParameters.containsKey("targetUrl")) {
            return paymentParameters.get("targetUrl");
        } else {
            return "";
        }
    }

    public PaymentData getPaymentData() {
        return new PaymentData(paymentParameters);
    }

}
