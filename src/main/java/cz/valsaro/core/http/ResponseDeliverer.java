/*
 * Sends the outcome of one queued request back to its RequestQueue, passing the QueuedRequest
 * envelope along with the request and its response or error. A request that was canceled in the
 * meantime is reported as canceled instead.
 */
package cz.valsaro.core.http;

import cz.valsaro.core.util.LogCategory;

/**
 * Makes callbacks
 */
public final class ResponseDeliverer<Data> implements ResponseDelivery<Data> {

    private RequestQueue poster;

    private QueuedRequest<Data> envelope;

    public ResponseDeliverer(RequestQueue poster, QueuedRequest<Data> envelope) {
        this.poster = poster;
        this.envelope = envelope;
    }

    @Override
    public final void postResponse(HttpRequest<Data> request, Response<Data> response) {
        // Checking cancellation here means a request canceled after dispatch never reaches the
        // response callbacks; postError follows the same rule.
        if (request.isCanceled()) {
            postCanceled(request);
            return;
        }
        LogCategory.api.logDebug(request.getClass().getSimpleName() + " postResponse");
        poster.deliveryPost(envelope, request, response);
    }

    @Override
    public final void postError(HttpRequest<Data> request, HttpError error) {
        if (request.isCanceled()) {
            postCanceled(request);
            return;
        }
        LogCategory.api.logDebug(request.getClass().getSimpleName() + " postError");
        poster.deliveryError(envelope, request, error);
    }

    @Override
    public final void postCanceled(HttpRequest<Data> request) {
        LogCategory.api.logDebug(request.getClass().getSimpleName() + " canceled");
        poster.deliveryCanceled(envelope, request);
    }
}
