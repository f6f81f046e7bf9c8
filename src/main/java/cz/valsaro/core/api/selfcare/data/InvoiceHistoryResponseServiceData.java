package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * Service data of the invoice history response: the invoices loaded so far, newest first.
 */
public class InvoiceHistoryResponseServiceData {
    private List<InvoiceEntry> invoiceHistory;

    public List<InvoiceEntry> getInvoiceHistory() {
        return invoiceHistory;
    }

    public void setInvoices(List<InvoiceEntry> invoices) {
        this.invoiceHistory = invoices;
    }
}
