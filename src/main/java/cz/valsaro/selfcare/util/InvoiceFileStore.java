/*
 * Keeps invoice JSON files in an "invoices" folder under the app's private files directory and
 * reads them back as InvoiceDetailResponseData through the shared Gson instance. getInvoicesDir
 * creates both folders on demand and throws RuntimeException when either cannot be made;
 * readInvoice resolves the file name inside that folder.
 */
package cz.valsaro.selfcare.util;

import android.content.Context;
import android.support.annotation.NonNull;

import cz.valsaro.core.api.selfcare.request.InvoiceDetailResponseData;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The storage where invoices are saved
 */
public final class InvoiceFileStore {

    public static File getInvoicesDir(@NonNull Context context) {
        // find specific folder path
        final File filesDir = context.getFilesDir();
        if (!filesDir.exists() && !filesDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");

        final File invoicesDir = new File(filesDir, "invoices");

        if (!invoicesDir.exists() && !invoicesDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");

        return invoicesDir;
    }

    public static InvoiceDetailResponseData readInvoice(@NonNull Context context, @NonNull String fileName) throws IOException {
        final File filesDir = getInvoicesDir(context);
        if (!filesDir.exists() && !filesDir.mkdirs())
            throw new RuntimeException("Unable to create files directory");
        final File invoiceFile = new File(filesDir, fileName);
        final StringBuilder sb = new StringBuilder();
        // FileReader throws FileNotFoundException, an IOException, when no file has this name;
        // each line is re-joined with '\n', so the text handed to Gson ends with a newline.
        final BufferedReader reader = new BufferedReader(new FileReader(invoiceFile));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        reader.close();
        return GsonTypeAdapters.gson.fromJson(sb.toString(), InvoiceDetailResponseData.class);
    }

    public static String parseKeyValue(@NonNull String url) {
        // Returns everything after the first "key=": "a?key=abc&b=1" yields "abc&b=1". With limit
        // 2 any later "key=" stays in the result; a URL without "key=" gives a one-element array,
        // and indexing [1] throws ArrayIndexOutOfBoundsException.
        return url.split("key=", 2)[1];
    }

}
