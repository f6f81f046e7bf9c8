package cz.valsaro.core.http;

/**
 * Http response with bad response status code
 */
public class ServerError extends HttpError {

    /**
     * Keeps the rejected response in networkResponse; the no-argument form leaves it null.
     */
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }

}
