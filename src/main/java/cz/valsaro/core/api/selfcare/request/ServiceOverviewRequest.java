/*
 * POST request to the service overview method that replaces the base request data with an empty
 * ServiceOverviewRequestData.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.ServiceOverviewRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class ServiceOverviewRequest extends ApiRequest<ServiceOverviewResponseData> {
    public ServiceOverviewRequest(String serverUrl, TargetContext targetContext) {
        super(
                HttpRequest.HttpMethod.POST,
                serverUrl,
                Api.METHOD_SERVICE_OVERVIEW.service,
                ServiceOverviewResponseData.class, targetContext
        );
    }

    /**
     * A new, field-less ServiceOverviewRequestData is built on each call instead of the base
     * request data.
     */
    @Override
    protected ApiRequestData getApiRequestData() {
        return new ServiceOverviewRequestData();
    }
}
