/*
 * Read request to the recharge-and-win status service, sent as POST with no request fields of its
 * own; the constructor hands the service name, response type and target context to ApiRequest.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class RechargeAndWinStatusRequest extends ApiRequest<RechargeAndWinStatusResponseData> {
    public RechargeAndWinStatusRequest(String serverUrl, TargetContext targetContext) {
        super(HttpRequest.HttpMethod.POST, serverUrl, Api.METHOD_RECHARGE_AND_WIN_STATUS.service, RechargeAndWinStatusResponseData.class, targetContext);
    }
}
