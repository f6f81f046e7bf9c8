/*
 * Final-field holder for the payment request body: the invoices to pay, an email, a redirect URL
 * and the ocp flag, as assembled by InvoicePaymentRequest.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.InvoicePayment;

import java.util.List;

public class InvoicePaymentRequestData {

    private final List<InvoicePayment> invoices;
    private final String email;
    private final String redirectUrl;
    private final boolean ocp;

    public InvoicePaymentRequestData(final List<InvoicePayment> invoices, final String email, final String redirectUrl, final boolean ocp) {
        // The list is kept by reference, not copied.
        this.invoices = invoices;
        this.email = email;
        this.redirectUrl = redirectUrl;
        this.ocp = ocp;
    }
}
