package cz.valsaro.core.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.g;
import android.support.v4.widget.n;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.b.a.a.m;
import com.e.b.h;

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

/**
 * Base screen fragment. It wires the host activity's navigator, an optional presenter, bus
 * listeners, runtime permissions, dialogs and analytics.
 */
public abstract class BaseFragment extends g implements n.b, AlertDialogFragment.ResultListener, EventSubscriber, ActivityResultHandler {
    protected ResourceTracker dataManager;
    protected ScreenPresenter presenter;
    private Bundle savedState;
    protected BaseActivity host;

    /**
     * Registered only between t and u while the host is ready. Each handler forwards to an
     * overridable hook or to the presenter.
     */
    private Object busListener = new Object() {
        @h
        @SuppressWarnings("unused")
        public final void onNetworkStateChanged(EventDispatcher.ConnectionState state) {
            onNetworkStateChanged2(state);
            dataManager.onNetworkChanged(state);
            if (presenter != null) {
                presenter.onConnectivityChanged(state);
            }
        }

        @h
        @SuppressWarnings("unused")
        public final void onAppUpdateNeeded(EventDispatcher.ReadyMarker m) {
            BaseFragment.onAppUpdateNeeded2();
        }

        @h
        @SuppressWarnings("unused")
        public final void onServerConfigChanged(EventDispatcher.ServerConfigHolder m) {
            BaseFragment.this.onServerConfigChanged3(m.config);
        }

        @h
        @SuppressWarnings("unused")
        public final void onServerConfigDownloadFailed(EventDispatcher.IdleMarker m) {
            BaseFragment.this.onServerConfigDownloadFailed2();
        }
    };

    @Override
    public void a(Context context) {
        super.a(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        host = (BaseActivity) context;
        dataManager = host.getNavigator();
        // Called after dataManager is set, so an overriding createPresenter may use it. A null
        // presenter makes every presenter call below a no-op.
        presenter = createPresenter();
    }

    public ScreenPresenter createPresenter() {
        return null;
    }

    @Override
    public void w_() {
        super.w_();
        host = null;
    }

    @Override
    public void a(Bundle state) {
        super.a(state);
        savedState = state;
        Context context = h();
        // Permissions are checked only when both the device and the app's target SDK are at 23 or
        // higher.
        if (Build.VERSION.SDK_INT >= 23 && PackageUtil.getTargetSdkVersion(context) >= 23) {
            List<String> required = getRequiredPermissions();
            if (!required.isEmpty()) {
                android.support.v4.app.h activity = i();
                List<String> missing = new ArrayList<>();
                for (String permission : required) {
                    LogCategory logger = LogCategory.INSTANCE;
                    LogCategory.debug("intint" + android.support.v4.content.a_2.a(activity, permission));
                    // Any result other than 0 (PERMISSION_GRANTED) counts as missing.
                    if (android.support.v4.content.a_2.a(activity, permission) != 0) {
                        missing.add(permission);
                    }
                }
                if (!missing.isEmpty()) {
                    List<String> rationale = PackageUtil.getPermissionsNeedingRationale(this, missing);
                    // When no rationale is needed, the missing permissions are requested at once.
                    // Otherwise an explanation dialog with request code 50 shows first. Its list
                    // under "to_grant" comes back in the result intent's "data" extra.
                    if (rationale.isEmpty()) {
                        a(missing.toArray(new String[missing.size()]));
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

    public final void postEvent(SessionId id) {
        host.postEvent(id);
    }

    public List<String> getRequiredPermissions() {
        return Collections.emptyList();
    }

    public ResourceTracker getDataManager() {
        return dataManager;
    }

    @Override
    public void onReloginState(EventDispatcher.RequestStatus state) {
        if (presenter != null) {
            presenter.onRequestStatus(state);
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
            presenter.onResultEvent(event);
        }
    }

    public Set<ApiRequestBase> getHttpRequests() {
        return Collections.emptySet();
    }

    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return Collections.emptySet();
    }

    @Override
    public final Set<ApiRequestBase> getPlainRequests() {
        // Requests are exposed only while V is true. Otherwise the set is empty.
        if (V) {
            return getHttpRequests();
        }
        return Collections.emptySet();
    }

    @Override
    public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getCachedRequests() {
        if (V) {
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
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        if (presenter != null) {
            presenter.bindView(view);
        }
    }

    @Override
    public void t() {
        super.t();
        // Registration, session reset and presenter calls happen only when the host is ready. u
        // checks the same flag, so register and unregister stay paired.
        if (host.isReadyState()) {
            updateTitleIfNeeded();
            registerBus();
            dataManager.resetSession();
            if (presenter != null) {
                presenter.onReloginState(dataManager);
            }
        }
    }

    @Override
    public void u() {
        super.u();
        if (host.isReadyState()) {
            if (presenter != null) {
                presenter.refresh();
            }
            unregisterBus();

            pausePresenter();
        }

        InputMethodManager imm = (InputMethodManager) h().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs a focused view to supply the window token.
        if (imm != null && imm.isActive() && i().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(i().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public abstract void initViews();

    /**
     * Adds the dataManager listener before the bus listener. unregisterBus removes them in reverse
     * order.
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
    public void d(Bundle outState) {
        super.d(outState);
        // While S is set, a fresh state from createSavedState replaces the one kept since
        // creation. Otherwise the earlier bundle is written again.
        if (S != null) {
            savedState = createSavedState();
        }
        if (savedState != null) {
            outState.putAll(savedState);
        }
    }

    public Bundle createSavedState() {
        return null;
    }

    @Override
    public void f() {
        super.f();
        // Falls back to createSavedState only when a(Bundle) restored nothing.
        if (savedState == null) {
            savedState = createSavedState();
        }
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public boolean onDialogResult(int action, int which, Intent data) {
        return false;
    }

    @Override
    public void x_() {
        super.x_();
        ScreenName screenName = getScreenName();
        // Screens that return null from getScreenName are not tracked. Others send the name to
        // both analytics trackers on every start.
        if (screenName != null) {
            BaseActivity.getAnalytics().tracker
                    .a(((com.google.android.gms.analytics.d.d_2) new com.google.android.gms.analytics.d.d_2()
                    .a("&cd", screenName.name())).a());
            AnalyticsTracker tracker = BaseActivity.getAnalyticsTracker();
            String name = screenName.name();
            Map<String, Object> properties = tracker.createEventProperties();
            properties.put("screen_name", name);
            tracker.client.a("screen_view", properties, Long.valueOf(System.currentTimeMillis()));
        }

        // session bookkeeping of the analytics client for the first started screen
        m client = BaseActivity.getAnalyticsTracker().client;
        int startedCount;
        synchronized (client.e) {
            client.h++;
            startedCount = client.h;
        }
        // Only the start that brings the client's counter to 1 checks session timing against
        // client.d. With end 10,000 ms and start 4,000 ms, the value passed is (10,000 - 4,000) /
        // 1000 = 6.
        if (startedCount == 1) {
            synchronized (client.e) {
                long now = new Date().getTime();
                long endTime = client.c.c();
                long startTime = client.c.b();
                if (client.f != null) {
                    client.f.removeCallbacks(client.g_3);
                }
                // -1 marks a missing end time. A missing start time is checked in the same way
                // below.
                if (endTime != -1L) {
                    if (now - endTime > client.d) {
                        client.a(endTime, (endTime - startTime) / 1000L, client.c.d());
                        client.a(now);
                    }
                } else if (startTime == -1L) {
                    client.a(now);
                } else if (now - startTime > client.d) {
                    client.a(now);
                }
            }
            return;
        }
    }

    @Override
    public void H_() {
        super.H_();
        // Every stop of this fragment stops the tracker session.
        BaseActivity.getAnalyticsTracker().stopSession();
    }

    public boolean shouldHandleBack() {
        return false;
    }

    public boolean shouldSetTitle() {
        return true;
    }

    public void updateTitleIfNeeded() {
        // The title is set only while V is true, d_3 is false and the subclass allows it.
        if (V && !d_3 && shouldSetTitle()) {
            applyTitle();
        }
    }

    public void applyTitle() {
        final CharSequence s = getTitleText();
        if (s != null) {
            // Posted to the current thread's looper, so it runs after the current work. By then
            // host may have been cleared in w_, which is why it is checked again.
            new Handler().post(() -> {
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
        host.setRefreshListener(this);
    }

    public final void unregisterNetworkListener() {
        host.setRefreshListener(null);
    }

    @Override
    public void s_() {
        // Stops the spinner first, then re-fetches the requests from getApiCallers.
        stopRefreshing();
        dataManager.refreshRequests(getApiCallers());
        if (presenter != null) {
            presenter.onUiRefresh();
        }
    }

    public final void stopRefreshing() {
        BaseActivity host = this.host;
        // A host without a swipe refresh layout is a programming error here.
        if (host.swipeRefreshLayout == null) {
            throw new IllegalArgumentException("swipeRefreshLayout is null");
        }
        host.swipeRefreshLayout.setRefreshing(false);
    }

    public final void clearAppState() {
        host.hideKeyboard();
    }

    public CharSequence getTitleText() {
        return a(getTitleResId());
    }

    public int getTitleResId() {
        return StringIds.empty;
    }

    protected final BaseActivity getHost() {
        return host;
    }

    public abstract boolean isDataAvailable();

    public final AlertDialogFragment.Builder newDialogBuilder(int id) {
        // Results come back to this fragment's onDialogResult with id as the request code.
        return new AlertDialogFragment.Builder(i(), id).setTargetFragment(this);
    }

    public final AlertDialogFragment.Builder newDialogBuilderWithoutRequest() {
        // -1 matches what getRequestCode returns when no code is stored.
        return new AlertDialogFragment.Builder(i(), -1).setTargetFragment(this);
    }

    public SessionBaseManager getEventBus() {
        return host.getEventBus();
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
        return dataManager.getSession().getCacheEntry(type);
    }

    public SelfCareSession getCache() {
        return dataManager.getSession();
    }

    public String getErrorMessage(HttpError e) {
        return HttpErrorMessages.getErrorMessage(h(), e);
    }

    public String getDefaultErrorMessage(HttpError e) {
        return b(StringIds.error);
    }

    public interface AckDialog {
        /**
         * Request code of the permission rationale dialog shown from a(Bundle).
         */
        int GRANT_PERMISSION = 50;
    }
}
