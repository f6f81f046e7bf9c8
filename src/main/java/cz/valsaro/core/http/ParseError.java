package cz.valsaro.core.http;

/**
 * Indication that there was an error parsing the HTTP response.
 */
public class ParseError extends HttpError {

    /**
     * Keeps the response that could not be parsed in networkResponse.
     */
    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError() {
        super();
    }

    public ParseError(String exceptionMessage) {
        super(exceptionMessage);
    }

}
