/*
 * Locates downloaded PDFs in a "pdf" folder under the app's private files directory, naming each
 * file by the RemotePdf title. getPdfDirectory creates the folders on demand and throws
 * RuntimeException if that fails; pdfExists and getPdfFile resolve the same path, so an existence
 * check matches the file returned later. PdfType supplies localized titles for three document
 * kinds.
 */
package cz.valsaro.selfcare.util;

import android.content.Context;
import android.support.annotation.NonNull;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.model.RemotePdf;

import java.io.File;

/**
 * The storage where pdfs are saved
 */
public final class PdfFileStore {

    private static File getPdfDirectory(@NonNull Context context) {
        // find specific folder path
        final File filesDir = context.getFilesDir();
        if (!filesDir.exists() && !filesDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");
        final File pdfDir = new File(filesDir, "pdf");
        if (!pdfDir.exists() && !pdfDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");
        return pdfDir;
    }

    public static boolean pdfExists(@NonNull Context context, @NonNull RemotePdf pdf) {
        final File pdfDir = getPdfDirectory(context);
        if (!pdfDir.exists() && !pdfDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");
        // Only the title picks the file, so two RemotePdf objects with equal titles share one
        // file.
        final File pdfFile = new File(pdfDir, pdf.getTitle());
        return pdfFile.exists();
    }

    public static File getPdfFile(@NonNull Context context, @NonNull RemotePdf pdf) {
        final File pdfDir = getPdfDirectory(context);
        if (!pdfDir.exists() && !pdfDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");
        final File pdfFile = new File(pdfDir, pdf.getTitle());
        // The File is returned whether or not it exists; nothing is created here.
        return pdfFile;
    }

    public enum PdfType {
        /**
         * Titles are read from resources through CoreApplication when the enum class first loads,
         * so the application instance must exist by then, and the titles stay in the locale active
         * at that moment.
         */
        STATEMENT_OF_SERVICES(CoreApplication.getInstance().getString(R.string.pdf_statement_of_services_title)),
        SERVICE_OVERVIEW(CoreApplication.getInstance().getString(R.string.pdf_services_overview_title)),
        SERVICE_OVERVIEW_STATEMENT(CoreApplication.getInstance().getString(R.string.pdf_services_overview_statement_title));
        private String title;

        PdfType(String title) {
            this.title = title;
        }

        /**
         * Returns the localized title rather than the constant name.
         */
        @Override
        public final String toString() {
            return title;
        }
    }
}
