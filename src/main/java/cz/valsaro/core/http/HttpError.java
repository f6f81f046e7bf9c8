/*
 * Base checked exception for the HTTP layer that can carry the NetworkResponse behind the failure;
 * only the NetworkResponse constructor sets it, all others leave networkResponse null.
 */
package cz.valsaro.core.http;

/**
 * Base exception for all http errors
 */
public class HttpError extends Exception {
    public final NetworkResponse networkResponse;

    public HttpError() {
        networkResponse = null;
    }

    public HttpError(NetworkResponse response) {
        networkResponse = response;
    }

    public HttpError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public HttpError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public HttpError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

}
