/*
 * Body object for the recharge-and-win update call, holding the requested incentive; the
 * constructor sets it and the setter can replace it afterwards.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.Incentive;

public class RechargeAndWinUpdateRequestServiceData {

    private Incentive requestedIncentive;

    public void setRequestedIncentive(Incentive requestedIncentive) {
        this.requestedIncentive = requestedIncentive;
    }

    public RechargeAndWinUpdateRequestServiceData(Incentive requestedIncentive) {

        this.requestedIncentive = requestedIncentive;
    }
}
