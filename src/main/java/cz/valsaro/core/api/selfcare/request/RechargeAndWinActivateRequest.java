/*
 * Write request to the recharge-and-win activate service. The caller supplies the incentive
 * through the setter, and getServiceData packs it into the request body.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.TargetContext;

public class RechargeAndWinActivateRequest extends ApiWriteRequest<RechargeAndWinActivateResponseData> {
    
    private Incentive requestedIncentive;

    public RechargeAndWinActivateRequest(String serverUrl, TargetContext targetContext) {
        super(serverUrl, Api.METHOD_RECHARGE_AND_WIN_ACTIVATE.service, RechargeAndWinActivateResponseData.class, targetContext);
    }

    public void setRequestedIncentive(Incentive requestedIncentive) {
        this.requestedIncentive = requestedIncentive;
    }

    /**
     * A new wrapper is built on each call from the current field, so setRequestedIncentive must
     * run first or a null incentive is sent.
     */
    @Override
    public Object getServiceData() {
        return new RechargeAndWinActivateRequestServiceData(requestedIncentive);
    }
}
