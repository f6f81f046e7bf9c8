/*
 * Builds a POST request for the customer profile; it adds no input of its own, so the body is the
 * default ApiRequestData with only the target context and app version added by ApiRequest.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

/**
 * API request {@code METHOD_CUSTOMER_PROFILE}.
 * <p/>
 * Odpovědi jsou cachovatelné, viz {@link CustomerProfileResponseData}.
 *
 */
public class CustomerProfileRequest extends ApiRequest<CustomerProfileResponseData> {

    public CustomerProfileRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(HttpMethod.POST, urlPrefix, Api.METHOD_CUSTOMER_PROFILE.service,  CustomerProfileResponseData.class, apApiBuildTargetContext);
    }

}
