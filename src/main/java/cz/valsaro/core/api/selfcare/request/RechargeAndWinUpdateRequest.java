/*
 * Write request to the recharge-and-win update service. The incentive set through the setter is
 * wrapped in the update body each time getServiceData is called.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.TargetContext;

public class RechargeAndWinUpdateRequest extends ApiWriteRequest<RechargeAndWinUpdateResponseData> {


    private Incentive requestedIncentive;


    public RechargeAndWinUpdateRequest(String serverUrl, TargetContext targetContext) {
        super(serverUrl, Api.METHOD_RECHARGE_AND_WIN_UPDATE.service, RechargeAndWinUpdateResponseData.class, targetContext);
    }

    public void setRequestedIncentive(Incentive requestedIncentive) {
        this.requestedIncentive = requestedIncentive;
    }

    /**
     * The field is read at call time, so an incentive set after this call is not in the returned
     * object; if never set, null is wrapped.
     */
    @Override
    public Object getServiceData() {
        return new RechargeAndWinUpdateRequestServiceData(requestedIncentive);
    }
}
