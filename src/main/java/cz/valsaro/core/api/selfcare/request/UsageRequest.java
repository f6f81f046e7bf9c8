/*
 * Request marked @Deprecated that POSTs to the usage service and parses the reply as
 * UsageResponseData, with no request fields of its own.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

@Deprecated
public class UsageRequest extends ApiRequest<UsageResponseData> {
    public UsageRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, Api.METHOD_USAGE.service, UsageResponseData.class, targetContext);
    }
}
