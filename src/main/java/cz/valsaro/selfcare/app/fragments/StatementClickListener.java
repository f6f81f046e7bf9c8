/*
 * Opens an invoice's statement-of-services PDF on click. It builds a STATEMENT_OF_SERVICES
 * RemotePdf from the invoice PDF URL and stores it on the fragment. A file PdfFileStore already
 * holds is opened directly. A missing one is requested as an account statement, sending the URL
 * together with the target file, and a progress dialog is shown.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.core.api.selfcare.request.PdfAccountStatementRequest;
import cz.valsaro.selfcare.api.model.RemotePdf;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.PdfFileStore;

import java.io.File;

/**
 * Handles clicking on statement of services PDF.
 */
final class StatementClickListener implements View.OnClickListener {
    private final BillHistoryDetailFragment fragment;
    private final InvoiceEntry invoice;
    private final ResponseCacheHandler navigator;

    /**
     * Constructor
     *  @param fragment  the {@link BillHistoryDetailFragment} instance
     * @param invoice   the invoice
     * @param navigator the {@link ResponseCacheHandler} for data requesting
     */
    StatementClickListener(BillHistoryDetailFragment fragment, InvoiceEntry invoice, ResponseCacheHandler navigator) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.navigator = navigator;
    }

    @Override
    public final void onClick(View view) {
        // Each click replaces the fragment's pdf field, so it always names the document from the
        // latest click.
        fragment.pdf = new RemotePdf(PdfFileStore.PdfType.STATEMENT_OF_SERVICES, invoice.getInvoiceNumber(), invoice.getInvoicePdfUrl());
        if (PdfFileStore.pdfExists(fragment.getContext(), fragment.pdf))
            fragment.openPdf(PdfFileStore.getPdfFile(fragment.getContext(), fragment.pdf));
        else {
            String url = fragment.pdf.getUrl();
            File file = PdfFileStore.getPdfFile(fragment.getContext(), fragment.pdf);
            // Unlike the service-overview listeners, the URL and target file are wrapped in a
            // PdfAccountStatementRequest rather than passed separately.
            navigator.requestPdfAccountStatement(new PdfAccountStatementRequest(url, file));
            fragment.showProgressDialog();
        }
    }
}
