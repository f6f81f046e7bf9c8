package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

/**
 * LastBillRequest - Request that returns billing for last invoice
 */

public class LastBillRequest extends ApiRequest<LastBillResponseData> {

    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url           The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public LastBillRequest(String url, TargetContext targetContext) {
        // Sends METHOD_LAST_BILL by POST. The body and parsing are left to ApiRequest.
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_LAST_BILL.service, LastBillResponseData.class, targetContext);
    }
}
