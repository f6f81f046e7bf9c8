/*
 * Opens an invoice's statement-by-number service-overview PDF on click. It builds a
 * SERVICE_OVERVIEW_STATEMENT RemotePdf from the by-number URL and stores it on the fragment. A
 * local file is opened when present; otherwise the same services-overview request used for the
 * plain overview downloads it while a progress dialog is shown.
 */
package cz.valsaro.selfcare.app.fragments;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.InvoiceEntry;
import cz.valsaro.selfcare.api.model.RemotePdf;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.PdfFileStore;

/**
 * Handles clicking on statement service overview PDF.
 */
final class ServiceOverviewStatementClickListener implements View.OnClickListener {
    private final BillHistoryDetailFragment fragment;
    private final InvoiceEntry invoice;
    private final ResponseCacheHandler navigator;

    /**
     * Constructor
     *  @param fragment  the {@link BillHistoryDetailFragment} instance
     * @param invoice   the invoice
     * @param navigator the {@link ResponseCacheHandler} for data requesting
     */
    ServiceOverviewStatementClickListener(BillHistoryDetailFragment fragment, InvoiceEntry invoice, ResponseCacheHandler navigator) {
        this.fragment = fragment;
        this.invoice = invoice;
        this.navigator = navigator;
    }

    @Override
    public final void onClick(View view) {
        // The fragment's pdf field is replaced on each click, so the latest click decides which
        // document it refers to.
        fragment.pdf = new RemotePdf(PdfFileStore.PdfType.SERVICE_OVERVIEW_STATEMENT, invoice.getInvoiceNumber(), invoice.getSummaryStatementByNumberPdfUrl());
        if (PdfFileStore.pdfExists(fragment.getContext(), fragment.pdf))
            fragment.openPdf(PdfFileStore.getPdfFile(fragment.getContext(), fragment.pdf));
        else {
            // The same request method as the plain service overview is used, so only the PdfType
            // and the URL tell the two apart.
            navigator.requestPdfServicesOverview(fragment.pdf.getUrl(), PdfFileStore.getPdfFile(fragment.getContext(), fragment.pdf));
            fragment.showProgressDialog();
        }
    }
}
