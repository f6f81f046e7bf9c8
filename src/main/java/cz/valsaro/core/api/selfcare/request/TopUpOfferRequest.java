/*
 * POST request to the top-up offer service, parsed as TopUpOfferResponseData, with no request
 * fields of its own.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class TopUpOfferRequest extends ApiRequest<TopUpOfferResponseData> {

    public TopUpOfferRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, Api.METHOD_TOP_UP_OFFER.service, TopUpOfferResponseData.class, targetContext);
    }

}
