/*
 * Holds per-user state for the selfcare API: one HTTP manager, a user-wide data cache, a retry
 * record and a map of per-session objects keyed by SessionId, each built lazily through the
 * abstract createSessionHelper. The constructor builds these parts, creates a session for each
 * subscriber stored for the user, sets reloginNeeded from whether a stored token exists, and
 * starts the HTTP manager. Requests enter through enqueueRequest. The manager's callbacks for
 * relogin and outage update shared flags and post events on this helper's own bus. stop tears down
 * sessions, cookies and the manager and nulls the core references, so most methods fail if called
 * after it.
 */
package cz.valsaro.core.core;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.google.common.base.Preconditions;

import cz.valsaro.core.api.gang.request.LoginRequest;
import cz.valsaro.core.api.selfcare.OutageError;
import cz.valsaro.core.api.selfcare.SelfcareHttpManager;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.registration.MsisdnRegistry;
import cz.valsaro.core.storage.PreferencesUtils;
import cz.valsaro.core.crypto.SecurePreferences;
import cz.valsaro.core.util.DateRange;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.MainThreadBus;
import cz.valsaro.push.utils.PackagesUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.threeten.bp.DateTimeException;
import org.threeten.bp.ZonedDateTime;

public abstract class SelfcareSessionHelper implements SelfcareHttpManager.ApiCallbacks, SelfcareHttpManager.InputMethods {

    /**
     * Guarded by synchronizing on the map itself; every read and write here takes that lock, and
     * iteration always runs over a copy.
     */
    final Map<SessionId, SelfCareSession> sessionHelpers;

    ApiDataCache dataCache;

    public SelfcareHttpManager httpManager;
    public SessionBaseManager sessionManager;
    public Context context;
    public UserId userId;
    public String userKey;
    public AccountType userType;
    public Bus eventBus;
    /**
     * Records retry blocking per key and request class; userKey is the key for login, and a
     * session's msisdn is the key in hasPendingRequest.
     */
    public RetryPolicy pendingRequests;
    /**
     * Last outage window reported by the server, with an exclusive end; it stays null until
     * onApiOutage first sets it.
     */
    public DateRange outage;
    /**
     * True when no stored token exists or the server demanded relogin; it blocks isRequestAllowed
     * until onReloginSuccess clears it.
     */
    public boolean reloginNeeded;

    public SelfcareSessionHelper(Context context, UserId userId, SessionBaseManager sessionManager) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        if (userId == null) {
            throw new IllegalArgumentException("userId cannot be null");
        }

        if (sessionManager == null) {
            throw new IllegalArgumentException("sessionManager cannot be null");
        }

        this.context = context;

        this.userId = userId;
        // Key for user-wide retry records such as login: "user_" followed by userId.toString().
        this.userKey = "user_" + userId.toString();

        // The helper is passed as both callbacks and input methods, so the manager calls back into
        // createLoginRequest and the relogin and outage handlers below.
        this.httpManager = new SelfcareHttpManager(sessionManager.createHttpManager(context), this, this);
        this.dataCache = ApiDataCache.getDataCache(sessionManager.context, userId.toString(), sessionManager.key);
        this.pendingRequests = new RetryPolicy();

        this.sessionManager = sessionManager;
        // The map must exist before the subscriber loop, because getSessionHelper writes into it
        // and calls the subclass factory while this constructor is still running, before the
        // subclass's own fields are assigned.
        this.sessionHelpers = new HashMap<>();

        UserData user = sessionManager.userDataManager.findByUserId(userId);
        this.userType = user.getType();

        eventBus = new MainThreadBus(ThreadEnforcer.ANY);
        UserData userData = sessionManager.getUserData(userId);
        List<UserDataSubscriber> subscribers = userData.getSubscribers();

        // Creates one session per stored subscriber; getSessionHelper reuses the entry when two
        // subscribers share a session id.
        for (UserDataSubscriber subscriber : subscribers) {
            getSessionHelper(
                    subscriber.getSessionId());
        }

        UserDataStore userDataStore = sessionManager.userDataManager;
        UserData data = userDataStore.findByUserId(userId);
        // A missing user record and a missing token both leave reloginNeeded true.
        reloginNeeded = !(data != null && data.getGangToken() != null);
        // Started last, once every field that the callbacks read has been assigned.
        httpManager.start();
    }

    public final void stop() {
        LogCategory.logDebug("stopping dashboard helper with userId " + userId);

        // Deletes the user-wide cached API data stored under the user's prefix in secure
        // preferences.
        PreferencesUtils.removeWithPrefix(SecurePreferences.getInstance(sessionManager.context),
                ApiDataCache.withPrefix(userId.toString()));

        Iterator<SessionId> it;
        // Keys are copied under the lock and removed outside it, because removeSession takes the
        // same lock and also touches preferences and registration.
        synchronized (sessionHelpers) {
            it = new HashSet<>(sessionHelpers.keySet()).iterator();
        }
        while (it.hasNext()) {
            this.removeSession(it.next());
        }
        // Cookies are cleared while httpManager is still set; the four fields nulled below make
        // most methods of this helper fail afterwards with a NullPointerException.
        httpManager.getRequestExecutor().httpClient.getCookieStore().clear();
        httpManager.cancelAll();
        httpManager.stop();
        this.sessionManager = null;
        this.pendingRequests = null;
        this.httpManager = null;
        this.context = null;
    }

    /**
     * Drops the session from the map, deletes its cached data by session-id prefix and, when Play
     * services are available, unregisters its msisdn; an unknown id still runs the cleanup.
     */
    protected void removeSession(SessionId sessionId) {
        synchronized (sessionHelpers) {
            sessionHelpers.remove(sessionId);
        }
        PreferencesUtils.removeWithPrefix(SecurePreferences.getInstance(sessionManager.context),
                ApiDataCache.withPrefix(sessionId.toString()));
        if (PackagesUtils.checkPlayServices(context)) {
            MsisdnRegistry.unregister(sessionId.msisdn);
        }
    }

    /**
     * The lookup and the insert share one lock, so concurrent callers for the same id get the same
     * instance and the factory runs once per id.
     */
    public final SelfCareSession getSessionHelper(SessionId sessionId) {
        if (sessionId == null) {
            throw new IllegalArgumentException("sessionId cannot be null");
        }

        synchronized (sessionHelpers) {
            SelfCareSession session = sessionHelpers.get(sessionId);
            if (session == null) {
                session = createSessionHelper(sessionId);
                sessionHelpers.put(sessionId, session);
            }
            return session;
        }
    }

    protected abstract SelfCareSession createSessionHelper(SessionId sessionId);

    /**
     * Per-session cache keyed by SessionId.toString(), separate from the user-wide dataCache keyed
     * by userId.
     */
    protected ApiDataCache getDataCache(SessionId sessionId) {
        return ApiDataCache.getDataCache(sessionManager.context, sessionId.toString(), sessionManager.key);
    }

    /**
     * All four conditions must hold: login is not retry-blocked, the device is online, no relogin
     * is pending and no outage covers the current moment.
     */
    public final boolean isRequestAllowed() {
        return !pendingRequests.isRetryBlocked(userKey, LoginRequest.class) &&
                sessionManager.isOnline(false) &&
                !reloginNeeded &&
                !isOutageActive();
    }

    public final boolean isSessionValid() {
        return sessionManager.isOnline(false);
    }

    public final void enqueueRequest(HttpRequest<?> request, SelfCareSession callbacks) {
        // Only ApiRequest instances fail early with ReloginError while login is retry-blocked; any
        // other request is queued even then.
        if (request instanceof ApiRequest && pendingRequests.isRetryBlocked(userKey, LoginRequest.class)) {
            callbacks.postError(request, new ReloginError());
        } else {
            httpManager.addRequest(request, callbacks.msisdn, callbacks);
        }
    }

    /**
     * checks, if request is in queue for retry
     */
    public final boolean hasPendingRequest(Class<? extends HttpRequest<?>> request, SelfCareSession callback) {
        // Uses the session's msisdn as key, not userKey, so it only sees retries recorded under
        // that msisdn.
        return pendingRequests.isRetryBlocked(callback.msisdn, request);
    }

    /**
     * checks, if request is running now
     */
    public final boolean isRequestRunning(Class<? extends HttpRequest> request, SelfCareSession callback) {
        return httpManager.isRequestRunning(request, callback.msisdn);
    }

    /**
     * Wipes every WebView cookie, then copies the HTTP client's cookies to getCookieUrl() as
     * name=value pairs and adds one fixed flag cookie; domain, path and expiry of the source
     * cookies are not carried over.
     */
    public final void syncCookies() {
        List<Cookie> cookies = httpManager.getRequestExecutor().httpClient.getCookieStore().getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        String url = getCookieUrl();
        for (Cookie cookie : cookies) {
            String name = cookie.getName();
            String value = cookie.getValue();
            cookieManager.setCookie(url, name + "=" + value);
        }
        cookieManager.setCookie(url, "AJAXIBLE_JAVASCRIPT_ENABLED=true");
        // Flushes the WebView cookie store so the copied cookies take effect.
        CookieSyncManager.getInstance().sync();
    }

    protected abstract String getCookieUrl();

    //--------------------------------------------------------------------------------------- ApiCallbacks
    @Override
    public LoginRequest createLoginRequest() {
        // Builds the login request from the stored user record, using its gang msisdn and its gang
        // token, which stays null when none is stored; a missing record throws.
        String authToken = null;
        SessionBaseManager sessionBaseManager = sessionManager;
        UserId id = userId;
        UserDataStore userDataStore = sessionBaseManager.userDataManager;
        UserData data = userDataStore.findByUserId(id);
        if (data == null) {
            throw new IllegalArgumentException("user data cannot be null");
        }
        String gangMsisdn = data.getGangMsisdn();
        String tokenKey = data.getGangToken();
        if (tokenKey != null) {
            authToken = tokenKey;
        }
        LoginRequest loginRequest = new LoginRequest(ApiRequests.getEndpoint());
        loginRequest.setMsisdn(gangMsisdn);
        loginRequest.setAuthToken(authToken);
        return loginRequest;
    }

    @Override
    public void onReloginSuccess(String contactId, String msisdn, String tokenKey) {
        // The response identifies the user by contact id when one is present, otherwise by the
        // legacy msisdn.
        UserId userIdFromReloginResponse = contactId != null ?
                UserId.fromNG(contactId) :
                UserId.fromLegacy(msisdn);
        // For the same user, the new msisdn and token are stored, the relogin flag is cleared and
        // the login retry block is lifted before listeners are notified.
        if (userId.equals(userIdFromReloginResponse)) {
            UserDataStore userDataStore = sessionManager.userDataManager;
            UserId userId = this.userId;
            userDataStore.setGangMsisdnToken(userId, msisdn, tokenKey);
            reloginNeeded = false;
            pendingRequests.recordSuccess(userKey, LoginRequest.class);
            postReloginSuccess();
        } else {
            // A different user came back, so pending requests are cancelled and login is handed to
            // the session manager with this helper's userId and the response's contact id, msisdn
            // and token.
            httpManager.cancelAll();
            getSessionManager().login(userId, contactId, msisdn, tokenKey);
        }
    }

    @Override
    public void onReloginFailed() {
        // Records the failure for the login class under userKey, the key that isRequestAllowed and
        // enqueueRequest check through isRetryBlocked.
        pendingRequests.recordError(userKey, LoginRequest.class, null);
        postReloginFailed();
    }

    @Override
    public void onUserReloginNeeded(HttpError httpError) {
        // The flag is set before the error is posted, so isRequestAllowed already returns false
        // when listeners react.
        reloginNeeded = true;
        postError(httpError);
        UserDataStore userDataStore = sessionManager.userDataManager;
        UserId userId = this.userId;
        userDataStore.clearToken(userId);
    }

    /**
     * Called by SubscriptionProfileCallback when the response flags too many subscriptions.
     */
    public void onNoSubscriptions() {
        // no-op by default, subclasses may override
    }

    /**
     * Called by SubscriptionProfileCallback when the response flags an empty subscription list.
     */
    public void onEmptySubscriptionList() {
        // no-op by default, subclasses may override
    }

    @Override
    public void onApiOutage(OutageError outageError) {
        ZonedDateTime from = outageError.getOutageResponse().getDateFrom();
        ZonedDateTime to = outageError.getOutageResponse().getDateTo();

        // The stored window is replaced, and possibly posted, only when isInRange returns false
        // for it and the new bounds.
        if (!DateTimeUtils.isInRange(outage, from, to)) {
            Preconditions.checkNotNull(from, "startInclusive");
            Preconditions.checkNotNull(to, "endExclusive");
            // Rejects an inverted window; from equal to to is accepted and gives an empty range
            // that isOutageActive never reports as active.
            if (to.isBefore(from)) {
                throw new DateTimeException("Start start dateTime must be before end dateTime");
            }
            outage = new DateRange(from, to);
            LogCategory.logDebug("\toutage changed %s - %s", from == null ? null : from.toString(), to == null ? null : to.toString());
            // A window that lies in the future is stored but not posted; isOutageActive begins
            // returning true once the current time reaches its start.
            if (isOutageActive()) {
                postOutage(outage);
            }
        }
    }

    /**
     * True only while now lies in [start, end); for example a window from 10:00 to 12:00 is active
     * at 10:00 and at 11:59, but not at 12:00.
     */
    public final boolean isOutageActive() {
        if (this.outage != null) {
            DateRange outage = this.outage;
            ZonedDateTime now = DateTimeUtils.nowInZone();
            Preconditions.checkNotNull(now, "dateTime");
            // now lies within [start, end)
            if (now.compareTo(outage.start) >= 0 && now.compareTo(outage.end) < 0) {
                return true;
            }
        }
        return false;
    }


    public SessionBaseManager getSessionManager() {
        return sessionManager;
    }

    // posts the outage event to the event bus
    protected void postOutage(DateRange dateRange) {
        eventBus.post(new EventDispatcher.StatusHolder(dateRange));
    }

    protected void postError(HttpError httpError) {
        // Errors and relogin outcomes share the RequestStatus event, which carries either the
        // HttpError or a SUCCESS or FAILED state.
        eventBus.post(new EventDispatcher.RequestStatus(httpError));
    }

    protected void postReloginFailed() {
        eventBus.post(new EventDispatcher.RequestStatus(EventDispatcher.RequestStatus.RequestState.FAILED));
    }

    protected void postReloginSuccess() {
        eventBus.post(new EventDispatcher.RequestStatus(EventDispatcher.RequestStatus.RequestState.SUCCESS));
    }

    public final void postRefresh() {
        // NoneMarker carries no data; listeners take it as a signal to refresh.
        eventBus.post(new EventDispatcher.NoneMarker());
    }

    /**
     * Forwards connection state events to this helper's own bus so that its listeners receive
     * them.
     */
    @Subscribe
    public void onNetworkStateChanged(EventDispatcher.ConnectionState networkState) {
        eventBus.post(networkState);
    }

}
