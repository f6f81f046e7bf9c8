/*
 * POST request for a further page of the invoice history, using the same Api service as
 * InvoiceHistoryRequest. The range bounds set through the setters are read only when
 * getApiRequestData builds the body, so they must be set before that call.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.ApiWriteRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

public class InvoiceHistoryNextPageRequest extends ApiRequest<InvoiceHistoryResponseData> {

    private Integer invoiceFrom;
    private Integer invoiceTo;

    public InvoiceHistoryNextPageRequest(String url, TargetContext targetContext){
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_INVOICES_HISTORY.service, InvoiceHistoryResponseData.class, targetContext);
    }

    public void setInvoiceFrom(Integer invoiceFrom) {
        this.invoiceFrom = invoiceFrom;
    }

    public void setInvoiceTo(Integer invoiceTo) {
        this.invoiceTo = invoiceTo;
    }

    @Override
    public ApiRequestData getApiRequestData(){
        // Unset bounds stay null and are passed on as null.
        return new ApiWriteRequestData(new InvoicesHistoryRequestData(invoiceFrom, invoiceTo), null);
    }
}
