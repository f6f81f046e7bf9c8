/*
 * POST request to the second usage method, parsed as UsageResponseData2; like UsageRequest it adds
 * no fields but uses its own service name and response type.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class UsageRequest2 extends ApiRequest<UsageResponseData2> {
    public UsageRequest2(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, Api.METHOD_USAGE_2.service, UsageResponseData2.class, targetContext);
    }
}
