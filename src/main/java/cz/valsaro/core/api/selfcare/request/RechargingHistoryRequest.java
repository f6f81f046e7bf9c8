/*
 * POST request to the recharging history service, parsed as RechargingHistoryResponseData, with no
 * request fields beyond the target context.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class RechargingHistoryRequest extends ApiRequest<RechargingHistoryResponseData> {
    public RechargingHistoryRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST,
                serverUrl, Api.METHOD_RECHARGING_HISTORY.service, RechargingHistoryResponseData.class, targetContext);
    }
}
