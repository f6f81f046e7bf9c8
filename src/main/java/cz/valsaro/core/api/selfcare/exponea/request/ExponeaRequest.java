/*
 * Base for campaign service requests that turns the raw HTTP body into a typed response. Parsing
 * first flattens the body so that an embedded, escaped data string becomes a plain object under
 * the key serviceData, then maps it with the shared Gson instance. If that rewritten JSON is
 * malformed, it parses the untouched body instead, and any failure there becomes a ParseError.
 */
package cz.valsaro.core.api.selfcare.exponea.request;

import com.google.gson.JsonSyntaxException;

import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.request.ApiWriteRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;
import cz.valsaro.core.util.GsonTypeAdapters;

public abstract class ExponeaRequest<T extends CampaignsResponseData> extends ApiWriteRequest<T> {

    public ExponeaRequest(String targetUrl, String serviceName, Class<T> response, TargetContext targetContext) {
        super(targetUrl, serviceName, response, targetContext);
    }

    @Override
    public T parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            // The service returns "data" as an escaped JSON string; unescape it and map it to "serviceData"
            String json = new String(response.data).replaceAll("\\n[ ]+", "").replace("\\n", "").
                    replace("\\t", "").replace("\\", "").replace("\"data\": \"", "\"data\": ").
                    replace("}\", \"errors", "}, \"errors").replace("\"data\"", "\"serviceData\"");
            // Every backslash is removed, so escapes inside values are lost too, and the rewrite
            // depends on the body using exactly the spacing "data": " and }", "errors.
            return GsonTypeAdapters.gson.fromJson(json, getResponseDataClazz());
        } catch (JsonSyntaxException e) {
            try {
                // The fallback parses the body unchanged, so a response whose data is already an
                // object still maps, though its key stays data rather than serviceData.
                return GsonTypeAdapters.gson.fromJson(new String(response.data), getResponseDataClazz());
            } catch (Exception ex) {
                throw new ParseError();
            }
        }
    }
}
