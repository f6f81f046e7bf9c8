package cz.valsaro.core.api.selfcare.request;

/**
 * Response of the recharge-and-win update (no service data).
 */
public class RechargeAndWinUpdateResponseData extends ApiWriteResponseData<Void> {
}
