/*
 * Form POST to a payment gateway URL whose fields are copied from the redirected form held in the
 * given PaymentData.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.PaymentData;
import cz.valsaro.core.http.FormRequest;
import cz.valsaro.core.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * PaymentPreloadRequest
 */

public class PaymentPreloadRequest extends FormRequest {

    private PaymentData paymentData;

    public PaymentPreloadRequest(PaymentData paymentData, String payGateUrl) {
        super(HttpRequest.HttpMethod.POST, payGateUrl);
        this.paymentData = paymentData;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Entries whose value is null, or the text null or <null> in any letter case, are dropped;
        // for example, a value of NULL is left out while 0 is sent.
        for ( String key : paymentData.getRedirectedForm().keySet() ) {
            String param = (String) paymentData.getRedirectedForm().get(key);

            if (!("<null>".equalsIgnoreCase(param)) && !("null".equalsIgnoreCase(param)) && param != null) {
                params.put(key, param);
            }
        }
        return params;
    }
}
