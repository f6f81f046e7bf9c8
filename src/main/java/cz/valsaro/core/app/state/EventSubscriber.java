package cz.valsaro.core.app.state;

import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;

import java.util.Set;

/**
 * Interface for listening to global events on an activity or fragment.
 *
 */
public interface EventSubscriber {

    /**
     * Subscriber list has been loaded.
     */
    void onSubscriberListUpdated(EventDispatcher.NoneMarker result);

    /**
     * Tracked requests have been refreshed.
     */
    void onRefresh();

    /**
     * Relogin state has changed.
     *
     * @param status
     */
    void onReloginState(EventDispatcher.RequestStatus status);

    /**
     * A request has finished.
     */
    void onRequestEvent(EventDispatcher.ResultEvent event);

    /**
     * Outage event.
     *
     * @param status
     */
    void onOutage(EventDispatcher.StatusHolder status);

    /**
     * Set of plain request tracked by this object.
     */
    Set<ApiRequestBase> getPlainRequests();

    /**
     * Set of request that are cached.
     */
    Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getCachedRequests();

}
