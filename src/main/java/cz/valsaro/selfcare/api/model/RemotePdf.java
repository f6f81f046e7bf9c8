/*
 * Immutable description of a downloadable PDF: its store type, invoice number and source URL, plus
 * a file title built once in the constructor.
 */
package cz.valsaro.selfcare.api.model;

import cz.valsaro.selfcare.util.PdfFileStore;

public class RemotePdf {

    private final static String PDF_SUFFIX = ".pdf";

    private final String title;
    private final PdfFileStore.PdfType type;
    private final String invoiceNumber;
    private final String url;

    public RemotePdf(final PdfFileStore.PdfType type, final String invoiceNumber, final String url) {
        // The title is the type's text, an underscore, the invoice number and ".pdf". For example,
        // a type that prints as T with invoice 12345 gives "T_12345.pdf".
        this.title = type.toString() + "_" + invoiceNumber + PDF_SUFFIX;
        this.type = type;
        this.invoiceNumber = invoiceNumber;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public PdfFileStore.PdfType getType() {
        return type;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getUrl() {
        return url;
    }

}
