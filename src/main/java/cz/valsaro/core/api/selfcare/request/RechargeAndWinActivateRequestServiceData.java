package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.Incentive;

/**
 * Service data of the recharge-and-win activation: the incentive asked for.
 */
public class RechargeAndWinActivateRequestServiceData {
    private Incentive requestedIncentive;

    public RechargeAndWinActivateRequestServiceData(Incentive requestedIncentive) {
        this.requestedIncentive = requestedIncentive;
    }
}
