/*
 * Request posted to the service named by Api.METHOD_PREPAID_CREDIT, whose response is parsed into
 * PrepaidCreditResponseData by the inherited ApiRequest logic.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class PrepaidCreditRequest extends ApiRequest<PrepaidCreditResponseData> {

    public PrepaidCreditRequest(String url, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_PREPAID_CREDIT.service, PrepaidCreditResponseData.class, targetContext);
    }
}
