/*
 * Receives one request's outcome: the parsed response, an error, or notice that it was canceled
 * before sending.
 */
package cz.valsaro.core.http;

public interface ResponseDelivery<Data>
{
    void postResponse(HttpRequest<Data> request, Response<Data> response);

    void postError(HttpRequest<Data> request, HttpError error);

    void postCanceled(HttpRequest<Data> request);
}
