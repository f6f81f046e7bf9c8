/*
 * Sends the invoice detail request by POST and parses the body itself. The bytes are decoded as
 * text, read with the shared Gson instance into InvoiceDetailResponseServiceData, and set on a new
 * InvoiceDetailResponseData that is returned.
 */
package cz.valsaro.core.api.selfcare.request;

import com.google.gson.JsonSyntaxException;

import cz.valsaro.core.api.selfcare.data.InvoiceDetailResponseServiceData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.io.UnsupportedEncodingException;

public class InvoiceDetailRequest extends ApiRequest<InvoiceDetailResponseData> {

    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url     The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public InvoiceDetailRequest(String url, TargetContext targetContext) {
        // No service name is given here (null), unlike requests built from an Api method constant.
        super(HttpRequest.HttpMethod.POST, url, null, InvoiceDetailResponseData.class, targetContext);
    }

    @Override
    public InvoiceDetailResponseData parseNetworkResponse(NetworkResponse response) throws ParseError {
        // Failures to decode the charset or the JSON are both rethrown as a ParseError built from
        // the response; other runtime exceptions pass through uncaught.
        try {
            final InvoiceDetailResponseData retVal = new InvoiceDetailResponseData();

            //Parse services
            final String json = new String(response.data, parseCharset(response.headers));
            final InvoiceDetailResponseServiceData data = GsonTypeAdapters.gson.fromJson(json, InvoiceDetailResponseServiceData.class);
            retVal.setServiceData(data);

            return retVal;
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(response);
        } catch (JsonSyntaxException e) {
            throw new ParseError(response);
        }
    }

}
