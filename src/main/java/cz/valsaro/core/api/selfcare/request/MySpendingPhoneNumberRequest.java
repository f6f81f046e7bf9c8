package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

/**
 * Deprecated. POSTs METHOD_MY_SPENDING_PHONE_NUMBER with inherited body and parsing.
 */
@Deprecated
public class MySpendingPhoneNumberRequest extends ApiRequest<MySpendingPhoneNumberResponseData> {

    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url           The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public MySpendingPhoneNumberRequest(String url, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_MY_SPENDING_PHONE_NUMBER.service, MySpendingPhoneNumberResponseData.class, targetContext);
    }

}
