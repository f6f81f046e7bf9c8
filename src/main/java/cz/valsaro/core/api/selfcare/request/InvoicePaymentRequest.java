package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.InvoicePayment;
import cz.valsaro.core.api.selfcare.data.TargetContext;

import java.util.ArrayList;
import java.util.List;

public class InvoicePaymentRequest extends ApiWriteRequest<InvoicePaymentResponseData> {

    /**
     * Starts empty. Each addInvoice appends, keeping order and duplicates.
     */
    private List<InvoicePayment> invoices = new ArrayList<>();
    private String email;
    private String redirectUrl;
    private boolean ocp;

    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url           The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public InvoicePaymentRequest(String url, TargetContext targetContext) {
        super(url, Api.METHOD_INVOICE_PAYMENT.service, InvoicePaymentResponseData.class, targetContext);
    }

    /**
     * No check is made here, so a null amount or var is stored as given.
     */
    public void addInvoice(final Double amount, final String var) {
        invoices.add(new InvoicePayment(amount, var));
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setRedirectUrl(final String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setOcp(final boolean ocp) {
        this.ocp = ocp;
    }

    @Override
    public Object getServiceData() {
        // The same list instance goes into the body, so invoices added afterwards also appear in a
        // body built earlier.
        return new InvoicePaymentRequestData(invoices, email, redirectUrl, ocp);
    }

}
