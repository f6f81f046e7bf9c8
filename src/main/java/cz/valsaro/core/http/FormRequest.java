package cz.valsaro.core.http;

import java.io.UnsupportedEncodingException;

/**
 * Request whose parameters go as a form (see HttpRequest.getParams) and whose answer is read as
 * text in the charset of its Content-Type header.
 */
public class FormRequest extends HttpRequest<String> {

    public FormRequest(HttpMethod method, String url) {
        super(method, url);
    }

    @Override
    public String parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            return new String(response.data, parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(response);
        }
    }
}
