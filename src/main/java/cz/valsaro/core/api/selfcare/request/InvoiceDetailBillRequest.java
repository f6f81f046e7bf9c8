/*
 * Builds a POST request for invoice bill detail and turns the raw response body into an
 * InvoiceDetailBillResponseData. It overrides parseNetworkResponse instead of using the inherited
 * parsing. The whole body is decoded as one InvoiceDetailBillResponseServiceData with the shared
 * Gson instance and wrapped in a fresh response object.
 */
package cz.valsaro.core.api.selfcare.request;

import com.google.gson.JsonSyntaxException;

import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.io.UnsupportedEncodingException;

public class InvoiceDetailBillRequest extends ApiRequest<InvoiceDetailBillResponseData> {

    /**
     * Create a new instance, passing it the relevant parameters.
     *  @param url     The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public InvoiceDetailBillRequest(String url, TargetContext targetContext) {
        // Passes null where other requests pass a service name from Api.
        super(HttpRequest.HttpMethod.POST, url, null, InvoiceDetailBillResponseData.class, targetContext);
    }

    @Override
    public InvoiceDetailBillResponseData parseNetworkResponse(NetworkResponse response) throws ParseError {
        // An unknown charset from the headers and malformed JSON both become the same ParseError
        // carrying the response, so callers cannot tell them apart.
        try {
            final InvoiceDetailBillResponseData retVal = new InvoiceDetailBillResponseData();

            //Parse services
            final String json = new String(response.data, parseCharset(response.headers));
            final InvoiceDetailBillResponseServiceData data = GsonTypeAdapters.gson.fromJson(json, InvoiceDetailBillResponseServiceData.class);
            retVal.setServiceData(data);

            return retVal;
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(response);
        } catch (JsonSyntaxException e) {
            throw new ParseError(response);
        }
    }

}
