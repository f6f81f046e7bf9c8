package cz.valsaro.core.api.selfcare;

import cz.valsaro.core.api.selfcare.data.OutageResponse;
import cz.valsaro.core.http.NetworkError;

/**
 * Contains outage data. Outage error is a subset of NetworkError, so if UI does not implement OutageError,
 * it can be handled as a NetworkError.
 *
 * @see NetworkError
 */
public class OutageError extends NetworkError {
    /**
     * Handlers that catch NetworkError also receive outages. SelfcareHttpManager.onOutage cancels
     * queued requests before reporting one.
     */
    private OutageResponse outageResponse;

    public OutageError(OutageResponse outageResponse) {
        this.outageResponse = outageResponse;
    }

    /**
     * Outage response data
     *
     * @return data
     */
    public OutageResponse getOutageResponse() {
        return outageResponse;
    }
}
