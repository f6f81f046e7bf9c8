/*
 * Asks for the invoice history over a range given by invoiceFrom and invoiceTo, posting to the
 * service named by Api.METHOD_INVOICES_HISTORY. Its body is built anew on each getApiRequestData
 * call from the current field values.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.ApiWriteRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class InvoiceHistoryRequest extends ApiRequest <InvoiceHistoryResponseData>{

    private Integer invoiceFrom;
    private Integer invoiceTo;

    public InvoiceHistoryRequest(final String url, final TargetContext targetContext){
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_INVOICES_HISTORY.service, InvoiceHistoryResponseData.class, targetContext);
    }

    public void setInvoiceFrom(final Integer invoiceFrom) {this.invoiceFrom = invoiceFrom;}

    public void setInvoiceTo(final Integer invoiceTo) {this.invoiceTo = invoiceTo;}

    @Override
    public ApiRequestData getApiRequestData(){
        // Both bounds are boxed Integers, so either may be null when not set.
        return new ApiWriteRequestData(new InvoicesHistoryRequestData(invoiceFrom,invoiceTo),null);
    }
}
