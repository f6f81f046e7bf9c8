package cz.valsaro.core.http;

import com.google.gson.JsonSyntaxException;

import cz.valsaro.core.util.GsonTypeAdapters;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for http request with json request body.
 *
 * @param <T> response type
 */
public abstract class JsonRequest<T> extends HttpRequest<T> {

    private Class<T> responseDataClazz;

    public JsonRequest(HttpMethod method, String url, Class<T> responseDataClazz) {
        super(method, url);
        this.responseDataClazz = responseDataClazz;
    }

    /**
     * Subclass could override this method in order to send some particular data as request body.
     * This method implementation assumes null body.
     *
     * @return Object that will be marshalled as a JSON string and sent in the request body.
     */
    protected Object getRequestData() {
        return null;
    }

    /**
     * Override this default to indicate that we will only accept JSON as the server response.
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, so changes made to one request's headers do not reach another
        // request.
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * Override this default and indicate that we are sending JSON in the POST body.
     */
    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * Convert the request data into a UTF-8 JSON byte array.
     */
    @Override
    public byte[] getBody() {
        Object requestData = getRequestData();
        // getParams is not consulted by this override; the body comes only from getRequestData,
        // and none gives a null body.
        if (requestData == null) {
            return null;
        }
        try {
            // The JSON text is always encoded as UTF-8 here, whatever getParamsEncoding returns.
            return GsonTypeAdapters.gson.toJson(requestData).getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Unsupported Encoding while trying to get the bytes.", uee); // this should never happen
        }
    }

    @Override
    public T parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            String json = new String(response.data);
            // Decodes with the charset from Content-Type, or UTF-8 when none is given. An unknown
            // charset name becomes ParseError.
            json = new String(response.data, parseCharset(response.headers));
            return GsonTypeAdapters.gson.fromJson(json, responseDataClazz);
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(response);
        }
        catch (JsonSyntaxException e) {
            // Malformed JSON also becomes ParseError. HttpJob catches it as HttpError and uses its
            // error delay.
            throw new ParseError(response);
        }
    }

    protected Class<T> getResponseDataClazz() {
        return responseDataClazz;
    }
}
