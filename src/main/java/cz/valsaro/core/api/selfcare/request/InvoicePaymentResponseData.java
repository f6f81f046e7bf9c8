/*
 * Typed response for invoice payment, whose service data is InvoicePaymentResponseServiceData.
 */
package cz.valsaro.core.api.selfcare.request;

public class InvoicePaymentResponseData extends ApiWriteResponseData<InvoicePaymentResponseServiceData> {
}
