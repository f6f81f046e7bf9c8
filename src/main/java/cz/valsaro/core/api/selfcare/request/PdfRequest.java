/*
 * Thin subclass of BinaryRequest that forwards method, URL and body file unchanged, serving as the
 * base for the PDF requests.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.http.BinaryRequest;
import cz.valsaro.core.http.HttpRequest;

import java.io.File;

/**
 * PdfRequest
 */

public class PdfRequest extends BinaryRequest {

    public PdfRequest(HttpRequest.HttpMethod method, String url, File bodyFile) {
        super(method, url, bodyFile);
    }
}
