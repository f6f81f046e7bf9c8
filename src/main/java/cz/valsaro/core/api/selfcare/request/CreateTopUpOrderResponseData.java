/*
 * Response for the top-up order request, typed to CreateTopUpOrderResponseServiceData.
 */
package cz.valsaro.core.api.selfcare.request;

public class CreateTopUpOrderResponseData extends ApiWriteResponseData<CreateTopUpOrderResponseServiceData> {



}
