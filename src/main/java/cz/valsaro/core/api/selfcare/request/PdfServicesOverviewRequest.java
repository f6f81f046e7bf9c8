/*
 * Same shape as the account statement request: always POST, with URL and body file handed straight
 * to PdfRequest.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.http.HttpRequest;

import java.io.File;

/**
 * PdfServicesOverviewRequest
 */

public class PdfServicesOverviewRequest extends PdfRequest{


    public PdfServicesOverviewRequest(String url, File bodyFile) {
        super(HttpRequest.HttpMethod.POST,url, bodyFile);
    }
}
