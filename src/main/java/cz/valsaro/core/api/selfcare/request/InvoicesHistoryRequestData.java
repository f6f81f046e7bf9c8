package cz.valsaro.core.api.selfcare.request;

/**
 * Service data of the invoice history requests: the optional range of invoices.
 */
public class InvoicesHistoryRequestData {
    private Integer invoiceFrom;
    private Integer invoiceTo;

    public InvoicesHistoryRequestData(Integer invoiceFrom, Integer invoiceTo) {
        this.invoiceFrom = invoiceFrom;
        this.invoiceTo = invoiceTo;
    }
}
