package cz.valsaro.core.api.selfcare.request;

/**
 * Response of the recharge-and-win activation (no service data).
 */
public class RechargeAndWinActivateResponseData extends ApiWriteResponseData<Void> {
}
