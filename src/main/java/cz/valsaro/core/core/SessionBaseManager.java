/*
 * Keeps per-user session helpers, stored user accounts, PIN and login state, server configuration
 * and connectivity state, and shares them with subclasses through public fields and abstract
 * hooks. The constructor derives a key from the device id, wraps the given preferences in
 * SecurePreferences, builds the stores and network helpers, runs onInit, then listens for
 * connectivity broadcasts. Session helpers are created lazily per UserId; registering a gang user
 * saves it and resets its helper, while logout drops both helper and stored user. Server config is
 * read from the settings preferences as JSON, merged from server responses, posted on the event
 * bus and written back.
 */
package cz.valsaro.core.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import cz.valsaro.core.api.common.data.AppVersion;
import cz.valsaro.core.api.common.data.AppWidget;
import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.LanguageManager;
import cz.valsaro.core.crypto.CryptoUtil;
import cz.valsaro.core.crypto.SecurePreferences;
import cz.valsaro.core.core.job.JobManager;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.registration.MsisdnRegistry;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.MainThreadBus;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.push.utils.PackagesUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply the session helper and HTTP manager factories, the default server config, and
 * the login, HTTP error and session expiry callbacks.
 */
public abstract class SessionBaseManager
{
    public Context context;
    public SharedPreferences preferences;
    SecurePreferences storage;
    /**
     * One helper per UserId, created on first use; every read and write goes through a
     * synchronized (sessions) block in getSessionHandler or logout.
     */
    private final Map<UserId, SelfcareSessionHelper> sessions = new HashMap<>();
    protected abstract SelfcareSessionHelper createSessionHandler(Context context, UserId userId);
    protected abstract HttpNetwork createHttpManager(Context context);

    /**
     * Returns null when no stored subscriber matches the session id; otherwise resolves the helper
     * for the session's user, creating it if needed, and asks it for this session.
     */
    public SelfCareSession openSession(SessionId sessionId)
    {
        if (!hasUserData(sessionId))
        {
            return null;
        }

        return getSession(sessionId);
    }

    public UserDataStore userDataManager;
    public PinManager pinManager;
    public LoginManager loginManager;
    public Bus eventBus;
    public Bundle state;
    public LanguageManager appState;
    protected HttpNetwork httpManager;
    public JobManager sessionManager;
    private ServerConfig serverConfig;
    /**
     * Derived once in the constructor from the device id and handed to SecurePreferences, so
     * encrypted values written with it are readable again only with the same device id.
     */
    byte[] key;


    /**
     * Step order matters: the key must exist before storage, storage before UserDataStore and
     * PinManager, and the settings preferences must be assigned before loadServerConfig and
     * JobManager read this.preferences. createHttpManager, createDefaultServerConfig,
     * getServerConfigClass and onInit run before any subclass constructor body, so overrides must
     * not rely on subclass fields. The encrypted store wraps the second argument, while the
     * preferences field holds the third.
     */
    public SessionBaseManager(Context context, SharedPreferences preferences, SharedPreferences settingsPreferences)
    {

        if (context == null)
        {
            throw new IllegalArgumentException("context cannot be null");
        }

        if (preferences == null)
        {
            throw new IllegalArgumentException("preferences cannot be null");
        }

        key = CryptoUtil.deriveKey(deviceIdBytes(context));
        this.context = context;
        this.storage = new SecurePreferences(preferences, key);
        this.preferences = settingsPreferences;
        // LoginManager gets its own HttpNetwork from createHttpManager, separate from the
        // httpManager field that JobManager receives.
        this.loginManager = new LoginManager(createHttpManager(context));
        this.userDataManager = new UserDataStore(context, storage);
        this.pinManager = new PinManager(context, storage);
        this.appState = new LanguageManager(context);
        this.serverConfig = loadServerConfig(this.preferences);
        this.httpManager = new HttpNetwork(context);
        this.sessionManager = new JobManager(this.preferences, this, this.httpManager);
        this.eventBus = new MainThreadBus(ThreadEnforcer.ANY);
        // onInit runs before the receiver is registered, so networkState and roaming are still
        // null inside it.
        onInit(context, preferences, settingsPreferences);

        // register connectivity receiver

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(new ConnectivityReceiver(), filter);

        // Seeds the cached values; both calls report a change here because the fields start out
        // null, and the results are ignored.
        updateNetworkState();
        updateRoamingState();
    }

    /**
     * UTF-8 is always available in Java, so the catch only turns the checked exception into an
     * unchecked one.
     */
    private static byte[] deviceIdBytes(Context context)
    {
        try
        {
            return AppPreferences.getDeviceId(context).getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // this should not happened
            throw new RuntimeException("should not happened", e);
        }
    }

    protected void onInit(Context context, SharedPreferences preferences, SharedPreferences settingsPreferences)
    {
    }

    /////////// network

    ConnectionState networkState;
    Boolean roaming;
    private int networkType = -1;

    /**
     * Recomputes state on each connectivity broadcast; the refresh request and ConnectionState
     * event fire only when state or type changed. Example: moving from Wi-Fi to mobile data keeps
     * ONLINE but changes the type, so both still fire.
     */
    public final class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                if (updateNetworkState())
                {
                    LogCategory.common.logDebug("\tnetwork status changed:" + networkState);

                    // refresh current session
                    CoreApplication.getInstance().onRefreshRequested();

                    // send event to bus
                    eventBus.post(new EventDispatcher.ConnectionState(networkState));
                }

                // Checked on every broadcast, independently of whether the network state changed.
                if (updateRoamingState())
                {
                    LogCategory.common.logDebug("\troaming status changed, isRoaming:%d" + roaming);
                    onRoamingChanged(roaming);
                }
            }
        }
    }

    protected void onRoamingChanged(boolean isRoaming)
    {
    }

    /**
     * With netStateForce false, the value cached by the last broadcast is used; a network that is
     * still connecting already counts as ONLINE.
     */
    public final boolean isOnline(boolean netStateForce)
    {
        if (networkState == null || netStateForce)
        {
            updateNetworkState();
        }

        return networkState == ConnectionState.ONLINE;
    }

    /**
     * Returns true when either the state or the type differs from the cache. Example: Wi-Fi
     * connected gives (ONLINE, TYPE_WIFI); after it drops with no other network, activeNetwork is
     * null, giving (OFFLINE, -1), and the method returns true.
     */
    final boolean updateNetworkState()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        ConnectionState state = (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) ? ConnectionState.ONLINE : ConnectionState.OFFLINE;
        int type = (activeNetwork != null) ? activeNetwork.getType() : -1;

        if (networkState != state || networkType != type)
        {
            networkState = state;
            networkType = type;
            return true;
        }

        return false;
    }

    /**
     * A null cached value means unknown, so the first call always stores the result and returns
     * true; after that, only a flip returns true.
     */
    final boolean updateRoamingState()
    {
        boolean roaming = PackageUtil.isRoaming(context);

        if (this.roaming == null || this.roaming != roaming)
        {
            this.roaming = roaming;
            return true;
        }

        return false;
    }

    /////////////////
    private SelfcareSessionHelper getSessionHandler(UserId userId)
    {
        if (userId == null)
        {
            throw new IllegalArgumentException("userId cannot be null");
        }

        // Lookup and creation share one lock, so concurrent callers for the same user get the
        // single helper built by createSessionHandler.
        synchronized (sessions)
        {
            SelfcareSessionHelper session = sessions.get(userId);

            if (session == null)
            {
                session = createSessionHandler(context, userId);
                sessions.put(userId, session);
            }

            return session;
        }
    }

    private SelfCareSession getSession(SessionId sessionId)
    {
        if (sessionId == null)
        {
            throw new IllegalArgumentException("sessionId cannot be null");
        }

        // The helper is chosen by the user part of the id, then returns the session for the full
        // id.
        return getSessionHandler(sessionId.userId).getSessionHelper(sessionId);
    }

    /**
     * Throws when no user has this id; returns null when the user exists but none of its
     * subscribers has the session's msisdn.
     */
    public final UserDataSubscriber findSubscriber(SessionId sessionId)
    {
        UserData userData = userDataManager.findByUserId(sessionId.userId);

        if (userData == null)
        {
            throw new IllegalArgumentException("Trying to obtain session handler for non existing subscriber: " + sessionId.toString());
        }

        for (UserDataSubscriber subscriber : userData.getSubscribers())
        {
            if (subscriber.getMsisdn().equals(sessionId.msisdn))
            {
                return subscriber;
            }
        }

        return null;
    }
    protected abstract void onLogin(CharSequence userName, CharSequence password, boolean logout);

    /**
     * The new id is an Ng id when an account id is given, otherwise a legacy id built from the
     * msisdn alone. The stored user must exist, because its type is read first. oldUserId is read
     * before anything changes; the old user and its helper are then removed and the gang user is
     * registered again. The new session is saved as logged only when the replaced user was the
     * logged one.
     */
    public void login(UserId userId, String xInGangAccountId, String xInGangMsisdn, String xInGangToken)
    {
        UserId oldUserId = pinManager.loggedUserId;
        SessionId newSessionId = xInGangAccountId != null ? SessionId.ofNg(xInGangAccountId, xInGangMsisdn) : SessionId.ofLegacy(xInGangMsisdn);
        UserData oldData = getUserData(userId);

        // Subclasses hear about the switch from the legacy id, built from the old gang msisdn, to
        // the new id.
        if (oldData.getType() == AccountType.LEGACY)
        {
            onSessionIdChanged(SessionId.ofLegacy(oldData.getGangMsisdn()), newSessionId);
        }

        this.logout(userId);
        registerGangUser(xInGangAccountId, xInGangMsisdn, xInGangToken);

        if (userId.equals(oldUserId))
        {
            saveLoggedSession(newSessionId);
        }
    }

    protected void onSessionIdChanged(SessionId oldSessionId, SessionId newSessionId)
    {
    }

    /**
     * Looks up an existing user by account id when one is given, otherwise by gang msisdn. A new
     * user is appended; an existing one only gets its msisdn and token updated. A subscriber for
     * the msisdn is added if absent, the users are saved, and the helper is reset.
     */
    protected final UserData registerGangUser(String accountId, String xInGangMsisdn, String xInGangToken)
    {
        if (xInGangMsisdn == null)
        {
            throw new IllegalArgumentException("gangMsisdn cannot be null");
        }

        if (xInGangToken == null)
        {
            throw new IllegalArgumentException("gangToken cannot be null");
        }

        // With no stored users, this msisdn becomes the primary one, in line with the
        // first-in-list rule used by logout.
        if (userDataManager.users.size() == 0)
        {
            CoreApplication.getSessionMonitor().msisdn = xInGangMsisdn;
        }
        UserDataStore userManager = userDataManager;

        if (xInGangMsisdn == null)
        {
            throw new IllegalArgumentException("xInGangMsisdn cannot be null");
        }

        if (xInGangToken == null)
        {
            throw new IllegalArgumentException("xInGangToken cannot be null");
        }

        UserData user;

        if (accountId != null)
        {
            user = userManager.findByContactId(accountId);
        }
        else
        {
            user = userManager.findByGangMsisdn(xInGangMsisdn);
        }

        if (user == null)
        {
            user = new UserData(accountId, xInGangMsisdn, xInGangToken);
            userManager.users.add(user);

            // Only new users are registered for push, and only when Play Services are available;
            // the auto-on push action is tracked in analytics and in the session monitor.
            if (PackagesUtils.checkPlayServices(userManager.context))
            {
                MsisdnRegistry.register(xInGangMsisdn);
                CoreApplication.getAnalyticsTracker().trackEvent(PushType.PUSH, PushAction.PUSH_AUTO_ON);
                CoreApplication.getSessionMonitor().trackPushWithMsisdn(PushAction.PUSH_AUTO_ON.name(), user.getGangMsisdn());
            }
        }
        else
        {
            user.setGangMsisdnMsisdnToken(xInGangMsisdn, xInGangToken);
        }

        UserDataSubscriber subscriber = UserDataStore.findSubscriberByMsisdn(user, xInGangMsisdn);

        if (subscriber == null)
        {
            // The subscriber's session id combines the user's id with this msisdn.
            user.getSubscribers().add(new UserDataSubscriber(SessionId.of(user.getUserId(), xInGangMsisdn)));
        }

        userDataManager.saveUsers();
        // Creates the helper if this user had none, for example a user just added above.
        SelfcareSessionHelper sessionHelper = getSessionHandler(user.getUserId());
        // The handler is reset after users are saved. Its retry records are dropped, the relogin
        // block of a refused token is lifted and a relogin with the new token is flagged, and only
        // then is STARTED posted.
        sessionHelper.pendingRequests.errors.clear();
        sessionHelper.reloginNeeded = false;
        sessionHelper.httpManager.touchReloginNeeded();
        sessionHelper.eventBus.post(new EventDispatcher.RequestStatus(EventDispatcher.RequestStatus.RequestState.STARTED));

        return user;
    }
    public final void setLoginState(CharSequence oldPin, CharSequence newPin, boolean enabled)
    {
        // The login state is always cleared (the logged user and the unlock) before the subclass
        // handles it.
        pinManager.logout(true);
        onLogin(oldPin, newPin, enabled);
    }

    /**
     * The users list must not be empty, since its first element is read before anything else.
     * Example: with users [A, B, C], logging out A makes B's msisdn primary; with [A] it becomes
     * null; logging out B leaves it unchanged.
     */
    public final void logout(UserId userId)
    {
        if (userId == null)
        {
            throw new IllegalArgumentException("userId cannot be null");
        }
        // The first user in the list is the primary one. When it is removed, the next user's
        // msisdn becomes primary; with no next user there is no primary msisdn.
        UserData oldUserData = userDataManager.users.get(0);

        if (oldUserData.getUserId().equals(userId))
        {
            CoreApplication.getSessionMonitor().msisdn = userDataManager.users.size() > 1 ? userDataManager.users.get(1).getGangMsisdn() : null;
        }

        synchronized (sessions)
        {
            // Calling getSessionHandler inside the same lock is allowed because Java monitors are
            // reentrant; it creates a helper if none existed, and that helper is stopped after the
            // users are saved.
            SelfcareSessionHelper sessionHelper = getSessionHandler(userId);
            sessions.remove(userId);
            UserDataStore userManager = userDataManager;
            UserData userData = userManager.findByUserId(userId);
            userManager.users.remove(userData);
            userManager.saveUsers();
            sessionHelper.stop();
        }
    }

    public final void registerListener(Object listener)
    {
        // Each listener is registered with the bus at most once; membership uses equals.
        if (!listeners.contains(listener))
        {
            eventBus.register(listener);
            listeners.add(listener);
        }
    }

    public final void unregisterListener(Object listener)
    {
        if (listeners.contains(listener))
        {
            eventBus.unregister(listener);
            listeners.remove(listener);
        }
    }

    private ArrayList<Object> listeners = new ArrayList<>();

    /**
     * Writes the logged user id and session to PinManager's fields and preferences, but only the
     * values that changed, and applies both keys in one edit. Example: same user with a new msisdn
     * rewrites only the session key. The session monitor msisdn is updated every time.
     */
    public final void saveLoggedSession(SessionId loggedSession)
    {
        if (loggedSession == null)
        {
            throw new IllegalArgumentException("sessionId cannot be null");
        }

        PinManager pinManager = this.pinManager;
        UserId userId = loggedSession.userId;
        Preconditions.checkNotNull(userId);
        boolean changed = false;

        if (loggedSession != null && !loggedSession.userId.equals(userId))
        {
            throw new IllegalStateException(String.format("user ids are not same: %s, %s", userId, loggedSession.userId));
        }

        SharedPreferences.Editor editor = pinManager.prefs.edit();

        if (!Objects.equal(pinManager.loggedUserId, userId))
        {
            pinManager.loggedUserId = userId;
            editor.putString("PinManager_logged_user_id", userId.toString());
            changed = true;
        }

        if (!Objects.equal(pinManager.loggedSession, loggedSession))
        {
            pinManager.loggedSession = loggedSession;

            if (loggedSession == null)
            {
                editor.remove("PinManager_logged_session_id");
            }
            else
            {
                editor.putString("PinManager_logged_session_id", loggedSession.toString());
            }
            changed = true;
        }

        if (changed)
        {
            editor.apply();
        }

        CoreApplication.getSessionMonitor().msisdn = loggedSession.msisdn;
    }

    /**
     * Based on the user id alone; hasLoggedSession checks the session, and the two can disagree.
     */
    public final boolean isLoggedIn()
    {
        return pinManager.loggedUserId != null;
    }

    public SelfCareSession getCurrentSession()
    {
        // Resolving the session creates the user's helper if it is not in the map yet.
        return pinManager.loggedSession != null ? getSession(pinManager.loggedSession) : null;
    }

    public final String getLoggedSessionId()
    {
        return pinManager.loggedSession != null ? pinManager.loggedSession.toString() : null;
    }

    public final boolean hasLoggedSession()
    {
        return pinManager.loggedSession != null;
    }

    public final UserData getUserData(UserId userId)
    {
        return userDataManager.findByUserId(userId);
    }

    public final boolean hasUserData(SessionId sessionId)
    {
        return userDataManager.findSubscriber(sessionId) != null;
    }

    public final boolean setNickname(SessionId sessionId, String name)
    {
        return userDataManager.setNickname(sessionId, name);
    }

    public final boolean removeNickname(SessionId sessionId)
    {
        // Removal is done by setting the nickname to null.
        return userDataManager.setNickname(sessionId, null);
    }

    public abstract void onHttpError(HttpError httpError);

    public abstract void onSessionExpired(SessionId sessionId);

    /**
     * Updates the in-memory flag and writes it to PinManager's preferences at once.
     */
    public final void setPermanentLogin(boolean permanent)
    {
        PinManager pinManager = this.pinManager;
        SharedPreferences.Editor editor = pinManager.prefs.edit();
        pinManager.permanentLogin = permanent;
        editor.putBoolean("PinManager_permanent_login", permanent).apply();
    }

    public void setPin(String pin)
    {
        // After the PIN is stored, the session is marked unlocked and permanent login is saved.
        pinManager.setPin(pin);
        pinManager.unlocked = true;
        setPermanentLogin(true);
    }

    public ServerConfig getServerConfig()
    {
        return serverConfig;
    }

    /**
     * Merges the response into the existing ServerConfig object in place, with null or -1 meaning
     * "no value" for the version and widget validities. Example: an old manual validity of 3600
     * and a server value of 1800 sets the decreased flag and calls onManualValidityDecreased; 7200
     * is stored without the flag. Any change in automatic validity requests a screen-on update.
     * The raw response is posted before these hooks run, and the merged config is saved last.
     */
    public void updateServerConfig(ServerConfigResponseData config)
    {
        ServerConfig oldConfig = serverConfig;
        LogCategory.common.logDebug("server config old:%s", oldConfig);
        boolean versionChanged = false;
        boolean availableValidityDecreased = false;
        boolean autoValidityChanged = false;

        AppVersion version = config.getAppVersion();

        if (version != null)
        {
            Integer serverVersion = version.getAndroid();

            if (serverVersion != null && serverVersion != -1 && oldConfig.getAppVersion() != serverVersion)
            {
                oldConfig.setAppVersion(serverVersion);
                versionChanged = true;
            }
        }

        if (config.getPayments() != null)
        {
            oldConfig.setAllowAndroidPayment(config.getPayments().getAllowAndroidPayment());
            oldConfig.setSupportedEncryption(config.getPayments().getAllowedEncryptionGPWebPay());
        }

        AppWidget appWidget = config.getAppWidget();

        if (appWidget != null)
        {
            Long appAutoWidgetValidity = appWidget.getAutomaticValidity();
            Long appManualWidgetValidity = appWidget.getValidity();

            if (appManualWidgetValidity != null && appManualWidgetValidity != -1 && oldConfig.getAppWidgetManualValidity() != appManualWidgetValidity)
            {
                availableValidityDecreased = oldConfig.getAppWidgetManualValidity() > appManualWidgetValidity;
                oldConfig.setAppWidgetManualValidity(appManualWidgetValidity);
            }

            if (appAutoWidgetValidity != null && appAutoWidgetValidity != -1)
            {
                autoValidityChanged = oldConfig.getAppWidgetAutoValidity() != appAutoWidgetValidity;
                oldConfig.setAppWidgetAutoValidity(appAutoWidgetValidity);
            }
        }
        // Unlike the payment and widget values, these three are copied without a null check on the
        // response.
        oldConfig.setAllowNasimPreRadost(config.getOffersAndCompetitions().getAllowNasimProRadost());
        oldConfig.setGenericMenuSupport(config.getGenericMenuSupport());
        oldConfig.setGenericMenuOffersAndCompetitions(config.getGenericMenuOffersAndCompetitions());
        eventBus.post(new EventDispatcher.ServerConfigHolder(config));

        LogCategory.common.logDebug("server config new:%s, versionChanged:%b, manualValidityDecreased:%b, automaticValidityChanged:%b", oldConfig, versionChanged, availableValidityDecreased, autoValidityChanged);

        // ReadyMarker is posted only when the stored version actually changed and is newer than
        // the installed version code.
        if (versionChanged && isAppUpdateRequired())
        {
            if (isAppUpdateRequired())
            {
                eventBus.post(new EventDispatcher.ReadyMarker());
            }
        }

        if (availableValidityDecreased)
        {
            onManualValidityDecreased();
        }

        if (autoValidityChanged)
        {
            //aktualizace podle automatického intervalu widgetu
            CoreApplication.getInstance().onScreenOnRequested();
        }

        savePreferences();
    }

    protected void onManualValidityDecreased()
    {
    }

    public final void notifyRefresh()
    {
        eventBus.post(new EventDispatcher.IdleMarker());
    }

    /**
     * Serializes the whole config under "server_config" in the settings preferences, the key
     * loadServerConfig reads.
     */
    private void savePreferences()
    {
        SharedPreferences.Editor editor = preferences.edit();
        ServerConfig config = serverConfig;
        String cfg = GsonTypeAdapters.gson.toJson(config);
        editor.putString("server_config", cfg).apply();
    }

    /**
     * A missing key gives the default config; any failure while parsing also deletes the stored
     * value before falling back to the default. The class from getServerConfigClass lets
     * subclasses round-trip their own config type.
     */
    private ServerConfig loadServerConfig(SharedPreferences preferences)
    {
        try
        {
            String content = preferences.getString("server_config", null);

            if (content != null)
            {
                return GsonTypeAdapters.gson.fromJson(content, getServerConfigClass());
            }
        }
        catch (Throwable e)
        {
            preferences.edit().remove("server_config").apply();
        }

        return createDefaultServerConfig();
    }

    protected abstract ServerConfig createDefaultServerConfig();

    protected Class<? extends ServerConfig> getServerConfigClass()
    {
        return ServerConfig.class;
    }

    /**
     * -1 means the server sent no version. Example: server 42 with installed 40 returns true; 40
     * with 40 returns false.
     */
    public final boolean isAppUpdateRequired()
    {
        int serverVersion = serverConfig.getAppVersion();

        if (serverVersion == -1) return false;

        int appVersion = PackageUtil.getVersionCode(context);
        return serverVersion > appVersion;
    }

    /**
     * When the removed user is the logged one, login state is cleared and onLogin is called with
     * enabled false before the user is removed; the return value reports that case.
     */
    public final boolean logoutUser(UserId userId, CharSequence oldPin, CharSequence newPin)
    {
        UserId loggedUserId = pinManager.loggedUserId;
        boolean wasLoggedInUser = loggedUserId != null && loggedUserId.equals(userId);

        if (wasLoggedInUser)
        {
            setLoginState(oldPin, newPin, false);
        }
        logout(userId);
        return wasLoggedInUser;
    }

    //////////////////

    public final boolean isWifi()
    {
        // Refreshes only when the state was never computed, so the answer comes from the last
        // broadcast; a type of -1 means no network and gives false.
        if (networkState == null)
        {
            updateNetworkState();
        }

        return networkType == ConnectivityManager.TYPE_WIFI;
    }
}
