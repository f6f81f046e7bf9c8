/*
 * POST request to the security-check service that sends a set of API methods to be checked.
 * getApiRequestData reads the services field when the request data is built, so setServices must
 * be called before then.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.SecurityCheckRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.http.HttpRequest;

import java.util.Set;

public class SecurityCheckRequest extends ApiRequest<SecurityCheckResponseData> {

    private Set<ApiMethod> services;

    public SecurityCheckRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, Api.METHOD_SECURITY_CHECK.service, SecurityCheckResponseData.class, targetContext);
    }

    public void setServices(Set<ApiMethod> services) {
        this.services = services;
    }

    /**
     * Replaces the base request data with one carrying the services set; it stays null if
     * setServices was never called.
     */
    @Override
    protected ApiRequestData getApiRequestData() {
        return new SecurityCheckRequestData(services);
    }
}
