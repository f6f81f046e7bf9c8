/*
 * Base for screens hosted in a BaseActivity. It wires a fragment into the host's resource tracker,
 * session event bus, optional presenter, analytics and the runtime permission flow. onAttach takes
 * the tracker from the host and builds the presenter. onResume and onPause register and unregister
 * the fragment and an inner bus listener, but only while the host reports ready. Tracker and bus
 * events reach the presenter or overridable hooks, and pending requests are exposed only while the
 * fragment is visible to the user. Subclasses supply requests, permissions, title, screen name and
 * saved state by overriding defaults that return empty or null values.
 */
package cz.valsaro.core.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.HitBuilders;
import com.infinario.android.infinariosdk.Infinario;
import com.squareup.otto.Subscribe;

import cz.valsaro.core.AppResources.StringIds;
import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.BaseActivity;
import cz.valsaro.core.app.state.EventSubscriber;
import cz.valsaro.core.app.state.ResourceTracker;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.core.util.AnalyticsTracker;
import cz.valsaro.core.util.HttpErrorMessages;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseFragment extends DialogFragment implements AlertDialogFragment.ResultListener, EventSubscriber, ActivityResultHandler {
    /**
     * Taken from host.getNavigator() in onAttach and kept after detach.
     */
    protected ResourceTracker dataManager;
    /**
     * Null unless createPresenter is overridden; every presenter call checks for that.
     */
    protected ScreenPresenter presenter;
    /**
     * Restored in onCreate or produced by createSavedState, and written back into outState on
     * save.
     */
    private Bundle savedState;
    /**
     * Cleared in onDetach, so methods that use it without a check must run while the fragment is
     * attached.
     */
    protected BaseActivity host;

    /**
     * Registered only between onResume and onPause while the host is ready. Each handler forwards
     * to an overridable hook or to the presenter.
     */
    private Object busListener = new Object() {
        @Subscribe
        @SuppressWarnings("unused")
        public final void onNetworkStateChanged(EventDispatcher.ConnectionState state) {
            // The subclass hook runs first, then the tracker and the presenter see the new state.
            onNetworkStateChanged2(state);
            dataManager.onNetworkChanged(state);
            if (presenter != null) {
                presenter.onConnectivityChanged(state);
            }
        }

        @Subscribe
        @SuppressWarnings("unused")
        public final void onAppUpdateNeeded(EventDispatcher.ReadyMarker m) {
            // The hook is static, so subclasses cannot override it; its body is empty.
            BaseFragment.onAppUpdateNeeded2();
        }

        @Subscribe
        @SuppressWarnings("unused")
        public final void onServerConfigChanged(EventDispatcher.ServerConfigHolder m) {
            BaseFragment.this.onServerConfigChanged3(m.config);
        }

        @Subscribe
        @SuppressWarnings("unused")
        public final void onServerConfigDownloadFailed(EventDispatcher.IdleMarker m) {
            BaseFragment.this.onServerConfigDownloadFailed2();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the fragment is attached to any other kind of
        // activity.
        host = (BaseActivity) context;
        dataManager = host.getNavigator();
        // A new presenter is built on each attach, so a reattached fragment does not keep the old
        // one.
        presenter = createPresenter();
    }

    /**
     * The default of null turns off every presenter call.
     */
    public ScreenPresenter createPresenter() {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        savedState = state;
        Context context = getContext();
        // Checks run only when both the device and the app's target SDK are M or newer, because
        // runtime permissions apply only then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            List<String> required = getRequiredPermissions();
            if (!required.isEmpty()) {
                FragmentActivity activity = getActivity();
                List<String> missing = new ArrayList<>();
                for (String permission : required) {
                    LogCategory.logDebug("intint" + ContextCompat.checkSelfPermission(activity, permission));
                    // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as missing.
                    if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                        missing.add(permission);
                    }
                }
                if (!missing.isEmpty()) {
                    // If no permission needs a rationale, the system request runs at once.
                    // Otherwise a non-cancelable dialog under GRANT_PERMISSION carries the missing
                    // permissions under "to_grant" in its "data" bundle, and its result goes to
                    // onDialogResult.
                    List<String> rationale = PackageUtil.getPermissionsNeedingRationale(this, missing);
                    if (rationale.isEmpty()) {
                        grantPermissions(missing.toArray(new String[missing.size()]));
                    } else {
                        Bundle data = new Bundle();
                        data.putStringArrayList("to_grant", new ArrayList<String>(missing));
                        newDialogBuilder(AckDialog.GRANT_PERMISSION)
                                .setTitle("we need permissions")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setData(data)
                                .setPositiveButton("got it")
                                .setMessage("explain why we need these permissions: " + rationale)
                                .showFromHost();
                    }
                }
            }
        }
    }

    /**
     * Asks the system for the permissions, under the request code of the rationale dialog.
     */
    public final void grantPermissions(String[] permissions) {
        // Results come back in onRequestPermissionsResult with the rationale dialog's request
        // code.
        requestPermissions(permissions, AckDialog.GRANT_PERMISSION);
    }

    public final void postEvent(SessionId id) {
        // Switches the host to the given session; the fragment must be attached.
        host.switchSession(id);
    }

    /**
     * The default empty list skips the whole permission flow in onCreate.
     */
    public List<String> getRequiredPermissions() {
        return Collections.emptyList();
    }

    public ResourceTracker getDataManager() {
        return dataManager;
    }

    @Override
    public void onReloginState(EventDispatcher.RequestStatus state) {
        if (presenter != null) {
            presenter.onReloginState(state);
        }
    }

    @Override
    public void onSubscriberListUpdated(EventDispatcher.NoneMarker state) {
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onOutage(EventDispatcher.StatusHolder outageState) {
        if (presenter != null) {
            presenter.onSessionRefresh();
        }
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        if (presenter != null) {
            presenter.onRequestEvent(event);
        }
    }

    /**
     * Override to list requests; the tracker sees them only through getPlainRequests, which
     * filters by visibility.
     */
    public Set<ApiRequestBase> getHttpRequests() {
        return Collections.emptySet();
    }

    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return Collections.emptySet();
    }

    @Override
    public final Set<ApiRequestBase> getPlainRequests() {
        // Requests are exposed only while the fragment is visible to the user. Otherwise the set
        // is empty.
        if (getUserVisibleHint()) {
            return getHttpRequests();
        }
        return Collections.emptySet();
    }

    @Override
    public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getCachedRequests() {
        if (getUserVisibleHint()) {
            return getApiCallers();
        }
        return Collections.emptySet();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.onRetry();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // The presenter binds to each newly created view.
            presenter.bindView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration, session reset and presenter calls happen only when the host is ready.
        // onPause checks the same flag, so register and unregister stay paired.
        if (host.isReadyState()) {
            updateTitleIfNeeded();
            registerBus();
            // The tracker session is reset on every ready resume, and only then is the tracker
            // handed to the presenter.
            dataManager.resetSession();
            if (presenter != null) {
                presenter.setTracker(dataManager);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (host.isReadyState()) {
            if (presenter != null) {
                presenter.refresh();
            }
            unregisterBus();

            pausePresenter();
        }

        // The keyboard is hidden on every pause, whatever the host state, using the window token
        // of the focused view.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public abstract void showProgressDialog();

    /**
     * The order is mirrored: register adds the tracker listener and then the bus listener, and
     * unregister removes the bus listener first.
     */
    public void registerBus() {
        dataManager.addListener(this);
        getEventBus().registerListener(busListener);
    }

    public void unregisterBus() {
        getEventBus().unregisterListener(busListener);
        dataManager.removeListener(this);
    }

    @Override
    public boolean onActivityResult2(int requestCode, int resultCode, Bundle data) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While the view exists, a fresh state from createSavedState replaces the one kept since
        // creation. Otherwise the earlier bundle is written again.
        if (getView() != null) {
            savedState = createSavedState();
        }
        if (savedState != null) {
            outState.putAll(savedState);
        }
    }

    /**
     * The default of null means nothing is written on save while a view exists, and savedState is
     * cleared when the view is destroyed.
     */
    public Bundle createSavedState() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The state as the view leaves it, which replaces any bundle that onCreate restored.
        savedState = createSavedState();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public boolean onDialogResult(int action, int which, Intent data) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen view goes to two trackers: Google Analytics with the enum name as the screen
        // name, and the Infinario client as a "screen_view" event stamped with the current time in
        // milliseconds.
        ScreenName screenName = getScreenName();
        if (screenName != null) {
            BaseActivity.getAnalytics().tracker
                    .send(new HitBuilders.ScreenViewBuilder()
                    .set("&cd", screenName.name()).build());
            AnalyticsTracker tracker = BaseActivity.getSessionMonitor();
            String name = screenName.name();
            Map<String, Object> properties = tracker.defaultProperties();
            properties.put("screen_name", name);
            tracker.client.track("screen_view", properties, Long.valueOf(System.currentTimeMillis()));
        }

        // session bookkeeping of the analytics client for the first started screen
        Infinario client = BaseActivity.getSessionMonitor().client;
        // The increment and the read happen under the client's lock, so concurrent starts see
        // distinct values.
        int startedCount;
        synchronized (client.lock) {
            client.activityCounter++;
            startedCount = client.activityCounter;
        }
        // Only the start that brings the client's counter to 1 checks session timing against
        // client.sessionTimeout. With end 10,000 ms and start 4,000 ms, the value passed is
        // (10,000 - 4,000) / 1000 = 6.
        if (startedCount == 1) {
            synchronized (client.lock) {
                long now = new Date().getTime();
                long endTime = client.preferences.getSessionEnd();
                long startTime = client.preferences.getSessionStart();
                if (client.handler != null) {
                    // Cancels any pending session-end task, so a quick return does not close the
                    // session.
                    client.handler.removeCallbacks(client.sessionEndTask);
                }
                // An end time of -1 means no session end is recorded. Then a session starts if
                // none started before or the last start is older than the timeout. With a recorded
                // end, the old session is reported and a new one started only once the gap since
                // that end exceeds the timeout.
                if (endTime != -1L) {
                    if (now - endTime > client.sessionTimeout) {
                        client.trackSessionEnd(endTime, (endTime - startTime) / 1000L, client.preferences.getSessionProperties());
                        client.trackSessionStart(now);
                    }
                } else if (startTime == -1L) {
                    client.trackSessionStart(now);
                } else if (now - startTime > client.sessionTimeout) {
                    client.trackSessionStart(now);
                }
            }
            return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop calls endSession on the same session monitor whose client onStart counts.
        BaseActivity.getSessionMonitor().endSession();
    }

    public boolean shouldHandleBack() {
        return false;
    }

    /**
     * Subclasses return false to leave the host title untouched.
     */
    public boolean shouldSetTitle() {
        return true;
    }

    public void updateTitleIfNeeded() {
        // The title is set only while the fragment is visible to the user, not hidden, and the
        // subclass allows it.
        if (getUserVisibleHint() && !isHidden() && shouldSetTitle()) {
            applyTitle();
        }
    }

    public void applyTitle() {
        final CharSequence s = getTitleText();
        if (s != null) {
            // Posted to the current thread's looper, so it runs after the current work. By then
            // host may have been cleared in onDetach, which is why it is checked again.
            new Handler().post(() -> {
                // host can be null once onDetach has run before the posted task; the check skips
                // the title in that case.
                if (host != null) {
                    host.setTitle(s);
                }
            });
        }
    }

    public ScreenName getScreenName() {
        return null;
    }

    public void pausePresenter() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    public final void registerNetworkListener() {
        // Routes the host's pull-to-refresh to onPullToRefresh; unregisterNetworkListener clears
        // it.
        host.setRefreshListener(this::onPullToRefresh);
    }

    public final void unregisterNetworkListener() {
        host.setRefreshListener(null);
    }

    /**
     * The pull-to-refresh gesture of the host's swipe refresh layout.
     */
    public void onPullToRefresh() {
        // The spinner stops at once. Then the tracker invalidates the full set from getApiCallers,
        // not the visibility-filtered one, before the presenter refreshes the UI.
        stopRefreshing();
        dataManager.invalidate(getApiCallers());
        if (presenter != null) {
            presenter.onUiRefresh();
        }
    }

    public final void stopRefreshing() {
        BaseActivity host = this.host;
        // Throws IllegalArgumentException when the host has no swipe refresh layout.
        if (host.swipeRefresh == null) {
            throw new IllegalArgumentException("swipeRefreshLayout is null");
        }
        host.swipeRefresh.setRefreshing(false);
    }

    public final void clearAppState() {
        host.hideKeyboard();
    }

    public CharSequence getTitleText() {
        // Subclasses override getTitleResId or this method; a null result makes applyTitle skip
        // the title.
        return getText(getTitleResId());
    }

    public int getTitleResId() {
        return StringIds.empty;
    }

    public abstract boolean dismissProgressDialog();

    public final AlertDialogFragment.Builder newDialogBuilder(int id) {
        // The id comes back as the first argument of onDialogResult, and this fragment becomes the
        // dialog's target, so results arrive here rather than at the activity.
        return new AlertDialogFragment.Builder(getActivity(), id).setTargetFragment(this);
    }

    public final AlertDialogFragment.Builder newDialogBuilderWithoutRequest() {
        // Request code -1 is the same value getRequestCode returns when none is stored.
        return new AlertDialogFragment.Builder(getActivity(), -1).setTargetFragment(this);
    }

    public SessionBaseManager getEventBus() {
        // Reads host, so it works only while the fragment is attached.
        return host.getSessionManager();
    }

    public static void onAppUpdateNeeded2() {
    }

    public void onNetworkStateChanged2(EventDispatcher.ConnectionState connectionState) {
    }

    public void onServerConfigChanged3(ServerConfigResponseData data) {
    }

    public void onServerConfigDownloadFailed2() {
    }

    public final <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>> Entry getCachedEntry(Class<Entry> type) {
        // Looks up the entry by its class in the tracker's current session cache.
        return dataManager.getSession().getCacheEntry(type);
    }

    public SelfCareSession getCache() {
        return dataManager.getSession();
    }

    public String getErrorMessage(HttpError e) {
        // HttpErrorMessages picks the message from the error and the context.
        return HttpErrorMessages.getErrorMessage(getContext(), e);
    }

    public String getDefaultErrorMessage(HttpError e) {
        // The error is ignored and the generic error string is always returned.
        return getString(StringIds.error);
    }

    public interface AckDialog {
        /**
         * Request code of the permission rationale dialog shown from onCreate, also used by
         * grantPermissions.
         */
        int GRANT_PERMISSION = 50;
    }
}
