package cz.valsaro.core.http;

/**
 * For general network errors like network is not available, host cannot be resolved, etc.
 */
public class NetworkError extends HttpError {

    /**
     * Carries no message, no cause and no response; networkResponse stays null.
     */
    public NetworkError() {

    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

}
