/*
 * Opens an invoice's service-overview PDF when its view is clicked. A RemotePdf is built from the
 * summary-statement URL and stored on the fragment. If PdfFileStore already holds the file, the
 * fragment opens it. Otherwise a download into that file path is requested and a progress dialog
 * is shown.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.selfcare.api.model.RemotePdf;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.PdfFileStore;

/**
 * Handles clicking on service overview PDF.
 */
final class ServiceOverviewClickListener implements View.OnClickListener {
    private final BillHistoryDetailFragment fragment;
    private final InvoiceEntry invoice;
    private final ResponseCacheHandler navigator;

    /**
     * Constructor
     *  @param fragment  the {@link BillHistoryDetailFragment} instance
     * @param invoice   the invoice
     * @param navigator the {@link ResponseCacheHandler} for data requesting
     */
    ServiceOverviewClickListener(BillHistoryDetailFragment fragment, InvoiceEntry invoice, ResponseCacheHandler navigator) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.navigator = navigator;
    }

    @Override
    public final void onClick(View view) {
        // The fragment's pdf field is overwritten on every click, so it always describes the most
        // recently clicked document.
        fragment.pdf = new RemotePdf(PdfFileStore.PdfType.SERVICE_OVERVIEW, invoice.getInvoiceNumber(), invoice.getSummaryStatementPdfUrl());
        if (PdfFileStore.pdfExists(fragment.getContext(), fragment.pdf))
            fragment.openPdf(PdfFileStore.getPdfFile(fragment.getContext(), fragment.pdf));
        else {
            // The download target is the same file that getPdfFile returns for opening, and the
            // progress dialog is shown only after the request has been made.
            navigator.requestPdfServicesOverview(fragment.pdf.getUrl(), PdfFileStore.getPdfFile(fragment.getContext(), fragment.pdf));
            fragment.showProgressDialog();
        }
    }
}
