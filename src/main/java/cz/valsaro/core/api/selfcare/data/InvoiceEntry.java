/*
 * Extends LastInvoice with the fields of one history row, so an entry also carries the inherited
 * amount, debt, due date and payment status. The billing period is a pair of ZonedDateTime values.
 * The five String URL fields address the JSON invoice detail, the JSON detail bill and three PDF
 * documents.
 */
package cz.valsaro.core.api.selfcare.data;

import org.threeten.bp.ZonedDateTime;

/**
 * One invoice of the invoice history: the invoice data plus its period and the URLs of its
 * detail and documents (null when not available).
 */
public class InvoiceEntry extends LastInvoice {
    private String invoiceNumber;
    private ZonedDateTime billingPeriodDateFrom;
    private ZonedDateTime billingPeriodDateTo;
    /**
     * This is a primitive, so a missing value reads as false. Its getter is getAmountWithTax, not
     * isAmountWithTax.
     */
    private boolean amountWithTax;
    private String invoiceDetailJsonUrl;
    private String detailBillJsonUrl;
    private String invoicePdfUrl;
    private String summaryStatementPdfUrl;
    private String summaryStatementByNumberPdfUrl;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public ZonedDateTime getBillingPeriodDateFrom() {
        return billingPeriodDateFrom;
    }

    public ZonedDateTime getBillingPeriodDateTo() {
        return billingPeriodDateTo;
    }

    public boolean getAmountWithTax() {
        return amountWithTax;
    }

    public String getInvoiceDetailJsonUrl() {
        return invoiceDetailJsonUrl;
    }

    public String getDetailBillJsonUrl() {
        return detailBillJsonUrl;
    }

    public String getInvoicePdfUrl() {
        return invoicePdfUrl;
    }

    public String getSummaryStatementPdfUrl() {
        return summaryStatementPdfUrl;
    }

    public String getSummaryStatementByNumberPdfUrl() {
        return summaryStatementByNumberPdfUrl;
    }
}
