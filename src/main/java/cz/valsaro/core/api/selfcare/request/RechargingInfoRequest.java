/*
 * POST request to the recharging info service, parsed as RechargingInfoResponseData, adding
 * nothing beyond the target context.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class RechargingInfoRequest extends ApiRequest<RechargingInfoResponseData> {
    public RechargingInfoRequest(String serverUrl, TargetContext targetContext) {
        super(
                HttpRequest.HttpMethod.POST,
                serverUrl, Api.METHOD_RECHARGING_INFO.service, RechargingInfoResponseData.class, targetContext
        );
    }
}
