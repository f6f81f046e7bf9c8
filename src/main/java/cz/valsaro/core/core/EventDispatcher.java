/*
 * Routes a finished HTTP request's outcome to the callback written for that request type,
 * alongside small holder and marker classes that carry request, connection and config state.
 * dispatch reads the request class from the callback's own generic declaration and compares it
 * with the event's request. On a match it calls onSuccess, onError or onCanceled by event type;
 * otherwise it calls nothing and returns false.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.DateRange;

import java.lang.reflect.ParameterizedType;

public final class EventDispatcher {

    public static <Request extends HttpRequest<ResponseData>, ResponseData> boolean dispatch(
        ResultEvent event, ResultCallback<Request, ResponseData> callback) {
        // Takes the first type argument of the first interface the callback's concrete class
        // declares, so the callback must be a class whose first interface is ResultCallback with
        // concrete type arguments; otherwise the cast to ParameterizedType or the type match
        // fails.
        Class<Request> requestClass = (Class<Request>) ((ParameterizedType) callback.getClass()
            .getGenericInterfaces()[0]).getActualTypeArguments()[0];
        // Exact class equality: an event whose request is a subclass of the callback's request
        // type is not delivered.
        if (event.request.getClass().equals(requestClass)) {
            switch (event.type) {
                case SUCCESS:
                    callback.onSuccess((Request) event.request,
                        (Response<ResponseData>) event.response);
                    break;
                case ERROR:
                    callback.onError((Request) event.request, event.error);
                    break;
                case CANCELED:
                    callback.onCanceled();
                    break;
                default:
                    throw new IllegalArgumentException("unknown event type: " + event.type);
            }
            return true;
        } else {
            return false;
        }
    }

    public interface ResultCallback<Request extends HttpRequest<ResponseData>, ResponseData> {
        void onSuccess(Request request, Response<ResponseData> response);

        void onError(Request request, HttpError failure);

        void onCanceled();
    }

    /**
     * Each constructor sets type to match the field it fills: SUCCESS carries response, ERROR
     * carries error, and CANCELED carries only the request.
     */
    public final static class ResultEvent {

        public HttpRequest request;
        Response<?> response;

        public HttpError error;

        public EventType type;

        public ResultEvent(HttpRequest<?> request, Response<?> result) {
            this.request = request;
            this.response = result;
            this.type = EventType.SUCCESS;
        }

        public ResultEvent(HttpRequest request, HttpError failure) {
            this.request = request;
            this.error = failure;
            this.type = EventType.ERROR;
        }

        public ResultEvent(HttpRequest request) {
            this.request = request;
            this.type = EventType.CANCELED;
        }

        public enum EventType {
            SUCCESS,
            ERROR,
            CANCELED,
        }
    }

    /**
     * Empty classes; only their type tells them apart.
     */
    public final static class NoneMarker {
    }

    public final static class ReadyMarker {
    }

    public final static class IdleMarker {
    }

    public final static class RequestStatus {

        public RequestStatus(RequestState state) {
            this.state = state;
        }

        /**
         * A failure is stored with state NEEDED, not FAILED.
         */
        public RequestStatus(HttpError failure) {
            this(RequestState.NEEDED);
            this.error = failure;
        }

        public RequestState state;
        public HttpError error;

        public enum RequestState {
            STARTED,
            NEEDED,
            SUCCESS,
            FAILED,
        }
    }

    public final static class ServerConfigHolder {

        public ServerConfigResponseData config;

        public ServerConfigHolder(ServerConfigResponseData config) {
            this.config = config;
        }
    }

    /**
     * Shares its simple name with the top-level ConnectionState type it wraps, which is why that
     * type is written fully qualified here.
     */
    public final static class ConnectionState {

        private cz.valsaro.core.core.ConnectionState state;

        public ConnectionState(cz.valsaro.core.core.ConnectionState state) {
            this.state = state;
        }

        public final boolean isOnline() {
            return state == cz.valsaro.core.core.ConnectionState.ONLINE;
        }
    }

    public final static class StatusHolder {

        private DateRange status;

        public StatusHolder(DateRange status) {
            this.status = status;
        }
    }

}
