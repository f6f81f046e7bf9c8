package cz.valsaro.core.http;

/**
 * Helper class for request dispatcher in order to provide some context for executed requests,
 * e.g. tag associated with the request.
 */

public final class QueuedRequest<Data> implements Comparable {

    HttpRequest<Data> request;

    Object tag;

    ResponseDelivery<Data> delivery;

    public QueuedRequest(HttpRequest<Data> request, Object tag, ResponseDelivery<Data> delivery) {
        this.request = request;
        this.tag = tag;
        this.delivery = delivery;
    }

    @Override
    public final int compareTo(Object another) {
        // Ordering is delegated to the wrapped requests. Comparing with anything other than a
        // QueuedRequest throws ClassCastException.
        QueuedRequest<Data> anotherData = (QueuedRequest<Data>) another;
        return this.request.compareTo(anotherData.request);
    }
}
