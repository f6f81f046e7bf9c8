/*
 * PDF request fixed to POST, passing the URL and body file on to PdfRequest.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.http.HttpRequest;

import java.io.File;

/**
 * PdfAccountStatementRequest
 */

public class PdfAccountStatementRequest extends PdfRequest{


    public PdfAccountStatementRequest(String url, File bodyFile) {
        super(HttpRequest.HttpMethod.POST, url, bodyFile);
    }
}
