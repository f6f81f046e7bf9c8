package cz.valsaro.core.app.state;

import com.google.common.base.Objects;

import cz.valsaro.core.api.gang.request.LoginRequest;
import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.api.selfcare.request.SecurityCheckRequest;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.SecurityCheckCacheEntry;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.RequestBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the plain and cached requests of all subscribers into shared sets. It answers cache and
 * request-state questions against the current session and relays session and bus events to
 * subscribers.
 */
public class ResourceTracker implements ResourceSource {

    // Session address.
    public SessionId account;

    // Session used for data.
    protected SelfCareSession session;

    private SessionBaseManager sessionManager;
    Set<ApiRequestBase> plainRequests;
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> cachedRequests;
    private Set<ApiMethod> apiUrls;
    List<EventSubscriber> listeners;

    public ResourceTracker(SessionBaseManager sessionManager) {
        this.sessionManager = sessionManager;

        plainRequests = new HashSet<ApiRequestBase>();
        cachedRequests = new HashSet<CachedRequestBase<? extends ApiRequest, ?, ?, ?>>();
        apiUrls = new HashSet<ApiMethod>();
        listeners = new ArrayList<EventSubscriber>();
    }

    /**
     * Update account.
     *
     * Key action: switch account address and open its session if user data exists.
     *
     * @return true if anything changed.
     */
    public final boolean updateAccount(SessionId account) {
        // Returns true only for a non-null account different from the current one. Switching to
        // null returns false but still drops the session.
        boolean changed = account != null && !Objects.equal(this.account, account);

        this.account = account;

        // The session stays null while the account has no user data. hasRunningRequest, getCache,
        // needsRequest and invalidate dereference it, so they need a session first.
        if (account == null || !sessionManager.hasUserData(account)) {
            this.session = null;
        } else {
            this.session = sessionManager.openSession(account);
        }
        return changed;
    }

    /**
     * Notify trackers that something in their universe has changed.
     */
    public final void notifyRefresh() {
        // The request sets are rebuilt before listeners run, so onRefresh sees the current union.
        updateRequestSets();

        for (EventSubscriber listener : listeners) {
            listener.onRefresh();
        }
    }

    /**
     * Add a listener to our subscriber storage.
     *
     * @param listener
     */
    public final void addListener(EventSubscriber listener) {
        listeners.add(listener);
        // Rebuilding on every add or remove keeps the sets equal to the union of the current
        // listeners. Equal requests collapse into one HashSet entry.
        updateRequestSets();
    }

    /**
     * Remove a listener from our subscriber storage.
     *
     * @param listener
     */
    public final void removeListener(EventSubscriber listener) {
        listeners.remove(listener);
        updateRequestSets();
    }

    /**
     * Trigger a session update.
     */
    public final void resetSession() {
        if (session != null) {
            session.autoUpdate();
        }
    }

    /**
     * Subscribe for events from current session.
     */
    public final void subscribe() {
        if (session != null) {
            registerBus();
            // Subscribe for new events.
            session.handlers.add(this);
            // Updates are paused while no screen is subscribed. The subscribe ends the pause and
            // updates at once; unsubscribe pauses them again, so the next subscribe updates again.
            if (session.updatesPaused) {
                session.updatesPaused = false;
                session.autoUpdate();
            }
        }
    }

    /**
     * Unsubscribe from events from current session.
     */
    public final void unsubscribe() {
        if (session != null) {
            if (!session.updatesPaused) {
                session.updatesPaused = true;
            }
            unregisterBus();
            session.handlers.remove(this);
        }
    }

    /**
     * Subscribe for global bus events and request events.
     */
    public void registerBus() {
        // Only reached through subscribe, which has already checked that session is not null.
        session.account.eventBus.register(busListener);
        session.registerListener(requestListener);
    }

    /**
     * Unsubscribe from global bus events and request events.
     */
    public void unregisterBus() {
        session.unregisterListener(requestListener);
        // Removes the listeners in the reverse order of registerBus.
        session.account.eventBus.unregister(busListener);
    }

    /**
     * Global event bus listener for special account affecting or wide targeting events.
     * Relogin, subscriber list and outage are in here.
     */
    private Object busListener = new Object() {
        @com.squareup.otto.Subscribe
        public final void onReloginState(EventDispatcher.RequestStatus status) {
            for (EventSubscriber listener : listeners) {
                listener.onReloginState(status);
            }
        }

        @com.squareup.otto.Subscribe
        public final void onSubscriberListUpdated(EventDispatcher.NoneMarker result) {
            for (EventSubscriber listener : listeners) {
                listener.onSubscriberListUpdated(result);
            }
        }

        @com.squareup.otto.Subscribe
        public final void onOutage(EventDispatcher.StatusHolder status) {
            for (EventSubscriber listener : listeners) {
                listener.onOutage(status);
            }
        }
    };

    private Object requestListener = new Object() {
        @com.squareup.otto.Subscribe
        public final void onRequestEvent(EventDispatcher.ResultEvent event) {
            for (EventSubscriber listener : listeners) {
                listener.onRequestEvent(event);
            }
        }
    };

    // Cache request resolution.
    private void updateRequestSets() {
        // Clear all data.
        plainRequests.clear();
        cachedRequests.clear();
        apiUrls.clear();

        for (EventSubscriber listener : listeners) {
            plainRequests.addAll(listener.getPlainRequests());
            cachedRequests.addAll(listener.getCachedRequests());
        }

        // URLs come only from cached requests; plain requests add none.
        for (RequestBase request : cachedRequests) {
            apiUrls.add(request.getApiUrl());
        }
    }

    // #### Convenience API #################################################

    @Override
    public final Set<ApiMethod> getApiUrls() {
        // Returns the live set, which is cleared and refilled on every rebuild.
        return apiUrls;
    }

    public SelfCareSession getSession() {
        return session;
    }

    /**
     * Update the session when the network comes back online.
     *
     * @param status
     */
    public final void onNetworkChanged(EventDispatcher.ConnectionState status) {
        if (status.isOnline() && session != null) {
            session.autoUpdate();
        }
    }

    public final boolean hasPendingRequests() {
        return !plainRequests.isEmpty() && hasActiveRequest(plainRequests);
    }

    public final boolean hasRunningRequest(Set<? extends RequestBase> requestSet) {
        // True when the security check or any request in the set is running.
        return session.isRequestRunning(SecurityCheckRequest.class) || hasActiveRequest(requestSet);
    }

    public final boolean hasActiveRequest(Set<? extends RequestBase> requestSet) {
        for (RequestBase request : requestSet) {
            if (session.isRequestRunning(request.getRequestClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if there is no security check entry or the check allows all request urls
     */
    public final boolean isAllowedBySecurityCheck(Set<? extends RequestBase> requestSet) {
        // With no security-check entry, this returns true. If any request URL is not allowed, it
        // returns false. With an entry and an empty set, it returns true.
        SecurityCheckCacheEntry result = getCache(SecurityCheckCacheEntry.class);

        if (result == null) {
            return true;
        }

        for (RequestBase request : requestSet) {
            if (!Api.isSecurityCheckAllowed((Set) result.getServiceData(), request.getApiUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ask if any cached request needs updating.
     */
    public final boolean isUpdateNeeded(
            Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requestSet, boolean
            useCache) {
        // The security-check entry counts only when the cache is in use.
        if (useCache && ApiDataCache.shouldUpdate(getCache(SecurityCheckCacheEntry.class))) {
            return true;
        }

        for (CachedRequestBase<? extends ApiRequest, ?, ?, ?> request : requestSet) {
            if (ApiDataCache.shouldUpdate(getCache(request.getCacheClazz()))) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasMissingCache(Set<? extends CachedRequestBase> requestSet, boolean
            useCache) {
        if (useCache && getCache(SecurityCheckCacheEntry.class) == null) {
            return true;
        }

        for (CachedRequestBase request : requestSet) {
            if (getCache(request.getCacheClazz()) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param requestSet
     * @return true if login, security check or one of the requests is pending
     */
    public final boolean needsRequest(Set<? extends RequestBase> requestSet, boolean useCache) {
        if (useCache && session.isPending(SecurityCheckRequest.class)) {
            return true;
        }

        // A pending login always counts, whatever the set or useCache.
        if (session.isPending(LoginRequest.class)) {
            return true;
        }

        for (RequestBase request : requestSet) {
            if (session.isPending(request.getRequestClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forget the requests, mark their caches as outdated and update the session.
     *
     * @param requestSet
     */
    public final void invalidate(Set<? extends CachedRequestBase> requestSet) {
        // Login and security check are always forgotten, even for an empty set. One autoUpdate
        // follows after all requests are handled.
        session.forgetRequest(LoginRequest.class);
        session.forgetRequest(SecurityCheckRequest.class);

        for (CachedRequestBase request : requestSet) {
            session.forgetRequest(request.getRequestClass());
            session.cache.markAsOutdated(request.getCacheClazz());
        }
        session.autoUpdate();
    }

    /**
     * hasMissingCache relies on a null result meaning the entry is absent.
     */
    private <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>> Entry getCache(
            Class<Entry> clazz) {
        return session.getCacheEntry(clazz);
    }

    public final boolean isRequestActive(RequestBase<?, ?> request) {
        return session.isRequestRunning((Class<? extends HttpRequest>) request.getRequestClass());
    }

}
