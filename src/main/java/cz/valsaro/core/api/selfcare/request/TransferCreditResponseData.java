package cz.valsaro.core.api.selfcare.request;

/**
 * Response of the credit transfer (no service data).
 */
public class TransferCreditResponseData extends ApiWriteResponseData<Void> {
}
