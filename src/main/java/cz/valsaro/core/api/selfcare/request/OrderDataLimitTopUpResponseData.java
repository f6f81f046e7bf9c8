package cz.valsaro.core.api.selfcare.request;

/**
 * Response of the data limit top-up order (no service data); OrderDataLimitTopUpRequest checks
 * its OMS status.
 */
public class OrderDataLimitTopUpResponseData extends ApiWriteResponseData<Void> {
}
