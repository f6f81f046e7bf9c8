package cz.valsaro.core.api.selfcare.request;

/**
 * Response of the recharging order deletion (no service data).
 */
public class DeleteRechargingOrdersResponseData extends ApiWriteResponseData<Void> {
}
