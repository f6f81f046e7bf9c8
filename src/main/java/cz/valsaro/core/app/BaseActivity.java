/*
 * Base for the app's screens. It ties the activity lifecycle to the shared session, the PIN lock,
 * background job polling and fragment navigation in the main content area. onCreate picks the
 * theme, binds the session and a ResourceTracker, then shows the root fragment or replays state
 * stashed in the session. onResume decides whether the screen is ready or must go to an update,
 * login or unlock flow, and only a ready screen subscribes to updates and the event bus. onPause
 * undoes that work and starts the lock and session timers that onResume cancels. Back presses and
 * toolbar icons walk the fragment back stack down to the root fragment that subclasses name, then
 * up to a parent activity.
 */
package cz.valsaro.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.squareup.otto.Subscribe;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.fragment.ActivityResultHandler;
import cz.valsaro.core.app.fragment.AlertDialogFragment;
import cz.valsaro.core.app.fragment.BaseFragment;
import cz.valsaro.core.app.state.EventSubscriber;
import cz.valsaro.core.app.state.ResourceTracker;
import cz.valsaro.core.core.AppPreferences;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.PinManager;
import cz.valsaro.core.core.RefreshScheduler;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SelfcareSessionHelper;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.job.JobManager;
import cz.valsaro.core.core.job.JobScheduler;
import cz.valsaro.core.http.ApiRequestBase;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.service.SessionService;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.AnalyticsTracker;
import cz.valsaro.core.util.DisplayUtils;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.Navigation;
import cz.valsaro.push.utils.PackagesUtils;

import java.util.Collections;
import java.util.Set;

public abstract class BaseActivity extends AppCompatActivity implements AlertDialogFragment.ResultListener, EventSubscriber, ActivityResultHandler {
    /**
     * Read from a boolean resource in onCreate; when false the screen is locked to portrait.
     */
    protected boolean isTablet;
    private SessionBaseManager session;
    /**
     * Built by createNavigator during onCreate; tracks the current account and its session, and is
     * subscribed only while the screen is ready.
     */
    private ResourceTracker navigator;
    /**
     * Both views are looked up in initViews and stay null when the layout has no view with that
     * id; updateToolbarNavigation and setRefreshListener depend on them.
     */
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Three states: null outside the resumed window (onPause sets it back to null), false when
     * onResume sent the user to an update, login or unlock flow, and true when the screen is
     * ready. isReadyState throws while it is null.
     */
    private Boolean ready;

    /**
     * Back stack choice used by navigateToRoot, navigateTo(DialogFragment) and navigate when a
     * request leaves addToBackStack unset.
     */
    protected boolean addToBackStackByDefault = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the activity is created with it already in
        // place.
        setTheme(getThemeRes());

        // Session and navigator are assigned before super.onCreate, so they are already set for
        // any code that runs inside it.
        session = CoreApplication.getSession();
        navigator = createNavigator(session);

        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(AppResources.bool.is_tablet);

        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // On a fresh launch, intent extras are stashed in session.state. Without extras
        // the root fragment is shown right away.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getExtras();
            if (data == null) {
                // Fresh launch without extras: the root fragment gets only getExtraArgs and is not
                // added to the back stack.
                navigateTo(null, null, false);
            } else {
                session.state = new Bundle(data);
            }

            // changeLanguage stores the language again, reapplies the locale, clears cached
            // formats and recreates this activity. The recreated instance comes back through
            // onCreate with saved state, where a stash made just above is consumed.
            CoreApplication.getInstance().changeLanguage(CoreApplication.getCurrentLanguage(), this);
        } else {
            // The stash may hold a ClassHolder of the fragment, the args and dialog data. Without a
            // fragment the root is shown with the args. It is nulled after use so it applies once.
            if (session.state != null) {
                Bundle state = session.state;
                GsonTypeAdapters.ClassHolder fragmentHolder = (GsonTypeAdapters.ClassHolder) state.getSerializable("navigation_fragment");
                Bundle args = state.getBundle("navigation_args");
                Bundle alertDialogData = state.getBundle("alert_dialog");
                AlertDialogFragment alertDialog = null;
                if (alertDialogData != null) {
                    // The dialog is rebuilt from its stored bundle and hosted by this activity, so
                    // its result comes back here.
                    AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this, alertDialogData);
                    builder.host = this;
                    alertDialog = builder.build();
                }
                if (fragmentHolder == null) {
                    navigateTo(args, alertDialog, false);
                } else {
                    showFragment(fragmentHolder.clazz, args, alertDialog, false);
                }
                session.state = null;
            }
        }

        // Refreshes the toolbar icon on every back stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateToolbarNavigation);
    }

    /**
     * Resolved through AppPreferences from useDarkTheme; onCreate calls it before super.onCreate.
     */
    public int getThemeRes() {
        return AppPreferences.getThemeResource(useDarkTheme());
    }

    @Override
    public final Set<ApiRequestBase> getPlainRequests() {
        return Collections.emptySet();
    }

    @Override
    public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getCachedRequests() {
        return Collections.emptySet();
    }

    public ResourceTracker getNavigator() {
        return navigator;
    }

    /**
     * Factory hook for subclasses; it runs before super.onCreate, with the session already
     * fetched.
     */
    public ResourceTracker createNavigator(SessionBaseManager session) {
        return new ResourceTracker(session);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initViews runs before updateToolbarNavigation because the latter does nothing until the
        // toolbar field is set.
        initViews(savedInstanceState);
        updateToolbarNavigation();
    }

    public void initViews(Bundle savedInstanceState) {
        swipeRefresh = (SwipeRefreshLayout) findViewById(AppResources.id.lay_swipe_refresh);
        if (swipeRefresh != null) {
            // The spinner color is taken from the theme's colorPrimary attribute.
            int colorRes = DisplayUtils.resolveResourceId(this, AppResources.attr.colorPrimary);
            swipeRefresh.setColorSchemeResources(colorRes);
        }
        toolbar = (Toolbar) this.findViewById(AppResources.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Picks the navigation icon from the back stack depth. Example: one entry holding the root
     * fragment, in an activity with no parent, gets the hamburger through setToolbarIcon. Three
     * entries get a back arrow whose click calls onBackPressed. One root entry in an activity with
     * a parent gets a back arrow that calls navigateUp.
     */
    final void updateToolbarNavigation() {
        if (toolbar != null) {
            FragmentManager fm = getSupportFragmentManager();
            int backStackCount = fm.getBackStackEntryCount();
            // set menu according to level (first level shows hamburger, others back arrow)
            if (backStackCount == 1 && fm.findFragmentById(AppResources.id.content_main) == null) {
                return;
            }
            boolean atRoot = fm.getBackStackEntryCount() == 1 && fm.findFragmentById(AppResources.id.content_main).getClass().equals(getRootFragmentClass());
            // A declared parent activity turns the root level into a back arrow as well.
            boolean hasParent = NavUtils.getParentActivityIntent(this) != null;

            if (atRoot && !hasParent) {
                setToolbarIcon(toolbar);
            } else {
                toolbar.setNavigationIcon(AppResources.drawable.ic_arrow_back_24dp);
                // goUp equals atRoot: at the root the arrow leaves the activity, and deeper it
                // pops the back stack.
                toolbar.setNavigationOnClickListener(new NavigationClickListener(this, atRoot));
            }
        }
    }

    /**
     * Overridable; it sets only the icon and no click listener.
     */
    public void setToolbarIcon(Toolbar toolbar) {
        toolbar.setNavigationIcon(AppResources.drawable.ic_menu_24dp); // default hamburger
    }

    /**
     * Lock timing starts only for screens with a session service and a set PIN. It also requires
     * being unlocked, or a login that is not permanent with no unlock currently needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        SessionBaseManager session = this.session;
        PinManager pinManager = session.pinManager;
        boolean sessionServiceExpected = hasSessionService();
        // Cleared before the lock check, whatever that check decides.
        pinManager.activityVisible = false;
        if (sessionServiceExpected && pinManager.hasPin()
                && (pinManager.unlocked || !pinManager.permanentLogin && !pinManager.isUnlockRequired())) {
            // Example: with a PIN set and unlocked, the inactivity countdown starts with the
            // validity period. With a PIN set, a permanent login and the screen still locked,
            // nothing is scheduled.
            pinManager.scheduleInactivity(pinManager.getValidityMillis());
            if (pinManager.sessionService != null) {
                SessionService sessionService = pinManager.sessionService;
                // Records the pause time and starts the service timer and its scheduled stop;
                // onResume cancels the timer.
                sessionService.pauseTime = SystemClock.uptimeMillis();
                sessionService.timer.start();
                sessionService.scheduleStop();
                sessionService.paused = true;
            }
        }

        // Polling stops only when onResume found the screen ready, which is also when onResume
        // started it. isReadyState needs ready to be non-null, so onPause relies on onResume
        // having run.
        if (isReadyState()) {
            JobManager pollingManager = session.sessionManager;
            session.unregisterListener(pollingManager);
            JobScheduler scheduler = pollingManager.scheduler;
            // Pending handler messages with what 1 are dropped and started is cleared together
            // under the job set's lock, the same lock onResume holds when it sets started.
            synchronized (scheduler.jobs) {
                scheduler.handler.removeMessages(1);
                scheduler.started = false;
            }
        }

        // Undoes the subscription and bus registration that onResume makes only when ready.
        if (ready) {
            navigator.unsubscribe();
            unregisterBusListener();
        }

        ready = null; // default, but needed for assertions
        // Starts the app-wide session timer; the next onResume of any BaseActivity cancels its
        // task and timer.
        CoreApplication.getInstance().sessionTimer.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listener registration follows start and stop, a wider window than the ready state that
        // governs subscribe and unsubscribe.
        navigator.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        navigator.removeListener(this);
    }

    public void registerBusListener() {
        session.registerListener(busListener);
    }

    public void unregisterBusListener() {
        session.unregisterListener(busListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancels the task and timer that onPause started on the shared scheduler; either may
        // still be null.
        RefreshScheduler sessionTimer = CoreApplication.getInstance().sessionTimer;
        if (sessionTimer.task != null) {
            sessionTimer.task.cancel();
        }
        if (sessionTimer.timer != null) {
            sessionTimer.timer.cancel();
        }
        session.isOnline(true);

        boolean isAppUpdateRequired = session.isAppUpdateRequired();

        // The navigator follows the logged-in session only on login-required screens; other
        // screens get a null account. getSession is read afterwards, so it reflects this choice.
        if (isLoginRequired()) {
            navigator.updateAccount(session.pinManager.loggedSession);
        } else {
            navigator.updateAccount((SessionId) null);
        }
        SelfCareSession currentSession = navigator.getSession();
        // Visible before the checks below, so that the login screen an expired session asks for opens.
        session.pinManager.activityVisible = true;

        // The first matching case wins: app update, then a missing or expired login, then PIN
        // unlock, else ready. Example: a login-required screen with no current session, and no
        // update needed, sets ready to false and hands the account to onSessionExpired.
        if (handlesAppUpdate() && isAppUpdateRequired) {
            ready = false;
            onSessionRefresh();
        } else if (isLoginRequired() && (currentSession == null || currentSession.account.reloginNeeded)) {
            ready = false;
            session.onSessionExpired(navigator.account);
        } else if (hasSessionService() && session.pinManager.isUnlockRequired()) {
            ready = false;
            onLoginRequired();
        } else {
            ready = true;
        }

        // Only a ready screen refreshes, registers the bus listener and subscribes; onPause undoes
        // the last two under the same condition.
        if (ready) {
            prepareRefresh();
            registerBusListener();
            navigator.subscribe();
        }

        SessionBaseManager session = this.session;
        PinManager pinManager = session.pinManager;
        boolean sessionServiceExpected = hasSessionService();
        // A visible screen with a PIN replaces the inactivity schedule from onPause with -1 and
        // cancels the service timer started there.
        if (sessionServiceExpected && pinManager.hasPin()) {
            pinManager.scheduleInactivity(-1L);
            if (pinManager.sessionService != null) {
                pinManager.sessionService.cancelTimer();
            }
        }

        // started is set under the same lock onPause uses to clear it.
        if (isReadyState()) {
            JobManager pollingManager = session.sessionManager;
            JobScheduler scheduler = pollingManager.scheduler;
            synchronized (scheduler.jobs) {
                scheduler.started = true;
            }
            // The next job is scheduled outside the lock, after started is set.
            scheduler.scheduleNext();
            session.registerListener(pollingManager);
            // The push registration is invalidated only when the session is online and Play
            // Services are available.
            if (session.isOnline(false) && PackagesUtils.checkPlayServices(session.context)) {
                CoreApplication.getPushRegistry().debugInvalidate();
            }
        }
    }

    /**
     * Requires the ready state and a non-null id; the same id as the current account does nothing.
     * On a change the navigator is unsubscribed around the update so that subscriptions move to
     * the new account, and listeners are notified only if updateAccount reports a change.
     */
    public final void switchSession(SessionId sessionId) {
        if (!isReadyState()) throw new IllegalStateException("TEST: switched while activity not ready");
        Preconditions.checkNotNull(sessionId);
        if (!Objects.equal(navigator.account, sessionId)) {
            navigator.unsubscribe();
            boolean update = navigator.updateAccount(sessionId);
            navigator.subscribe();
            if (update) {
                navigator.notifyRefresh();
            }
        }
    }

    /**
     * Valid only between onResume and onPause; outside that window ready is null and this throws.
     */
    public final boolean isReadyState() {
        if (ready == null) throw new IllegalStateException("isReady can be called only if activity is in resumed state");
        return ready;
    }

    public final SelfcareSessionHelper getCurrentSession() {
        return navigator.getSession().account;
    }

    @Override
    public final void onOutage(EventDispatcher.StatusHolder outageState) {}

    @Override
    public void onSubscriberListUpdated(EventDispatcher.NoneMarker nm) {}

    @Override
    public final void onReloginState(EventDispatcher.RequestStatus data) {
        // Only login-required screens react, and only the NEEDED state acts: its error goes to the
        // session's HTTP error handling. The other known states are ignored, and an unknown one
        // throws.
        if (isLoginRequired()) {
            switch (data.state) {
                case STARTED:
                    break;
                case NEEDED:
                    session.onHttpError(data.error);
                    break;
                case SUCCESS:
                    break;
                case FAILED:
                    break;
                default:
                    throw new IllegalStateException("unknown relogin state: " + data.state);
            }
        }
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {}

    @Override // default has to return false
    public boolean onActivityResult2(int requestCode, int resultCode, Bundle data) {
        return false;
    }

    @Override // default has to return false
    public boolean onDialogResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused there is no token, so the
        // call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Both builders attach this activity, which implements AlertDialogFragment.ResultListener, as
     * host; the overload without a tag uses -1.
     */
    public final AlertDialogFragment.Builder newDialogBuilder(int tag) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this, tag);
        builder.host = this;
        return builder;
    }

    public final AlertDialogFragment.Builder newDialogBuilder() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this, -1);
        builder.host = this;
        return builder;
    }

    /**
     * When the content fragment is a BaseFragment, no "pin" fragment is present and
     * shouldHandleBack returns true, nothing more happens here. Otherwise, with one back stack
     * entry, the root fragment moves up out of the activity and any other fragment is replaced by
     * the root. With more entries the platform pops the stack.
     */
    @Override
    public void onBackPressed() {
        boolean backStackNavHandled = false;

        Fragment fragment = getSupportFragmentManager().findFragmentById(AppResources.id.content_main);
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            // A fragment tagged "pin" sends the press to the stack handling below even when
            // shouldHandleBack is true.
            boolean disallowNormal = baseFragment.getFragmentManager().findFragmentByTag("pin") != null
                    || !baseFragment.shouldHandleBack();

            if (!disallowNormal) {
                backStackNavHandled = true;
            }
        }

        if (!backStackNavHandled) {
            FragmentManager fm = getSupportFragmentManager();
            // Example: one entry holding a non-root fragment goes to navigateToRoot, which adds to
            // the back stack according to addToBackStackByDefault.
            if (fm.getBackStackEntryCount() == 1) { // last fragment backstack
                if (fm.findFragmentById(AppResources.id.content_main).getClass().equals(getRootFragmentClass())) {
                    navigateUp();
                } else {
                    navigateToRoot();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    public final void navigateToRoot() {
        // Root fragment with only getExtraArgs and no dialog.
        navigateTo(null, null, addToBackStackByDefault);
    }

    public void navigateUp() {
        // With no declared parent the activity finishes; otherwise the parent is reached either in
        // a rebuilt task or in the current one.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent == null) {
            finish();
        } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder taskStack = TaskStackBuilder.create(this);
            // The parent stack is added only when the up intent names a component or resolves to
            // one.
            ComponentName component = upIntent.getComponent();
            if (component == null) {
                component = upIntent.resolveActivity(getPackageManager());
            }
            if (component != null) {
                // Add all of this activity's parents to the back stack
                taskStack.addParentStack(component);
            }
            taskStack.addNextIntent(upIntent);
            taskStack.startActivities();
        } else {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    public final void navigateTo(DialogFragment dialog) {
        navigateTo(null, dialog, addToBackStackByDefault);
    }

    public void navigateTo(Bundle args, DialogFragment dialog, boolean addToBackStack) {
        // getExtraArgs entries are merged into the caller's bundle, overwriting equal keys, so
        // args is changed in place. Example: args {a=1} and extras {a=2, b=3} give {a=2, b=3}.
        // With args null, the extras bundle itself, possibly null, is used.
        Bundle cmd = getExtraArgs();
        if (args == null) {
            args = cmd;
        } else {
            if (cmd != null) {
                args.putAll(cmd);
            }
        }

        NavigationRequest.Builder builder = NavigationRequest.of(getRootFragmentClass())
            .withArguments(args);
        // The dialog and the back stack flag are set directly on the request because the builder
        // has no methods for them.
        builder.request.alertDialog = dialog;
        builder.request.addToBackStack = addToBackStack;

        // This path uses Navigation.navigate, while navigate(NavigationRequest) goes through
        // Navigation.replaceFragment.
        Navigation.navigate(this, builder.request);
    }

    public final void navigate(NavigationRequest req) {
        // if value defined, do not override it
        boolean addToBackStackByDefault = this.addToBackStackByDefault;
        // Only a null flag takes the default, so an explicit false from the caller stays.
        if (req.addToBackStack == null) {
            req.addToBackStack = addToBackStackByDefault;
        }
        Navigation.replaceFragment(this, req);
    }

    public SessionBaseManager getSessionManager() {
        return session;
    }

    public Bundle getExtraArgs() {
        return null;
    }

    public static Analytics getAnalytics() {
        return CoreApplication.getAnalyticsTracker();
    }

    public static AnalyticsTracker getSessionMonitor() {
        return CoreApplication.getSessionMonitor();
    }

    public final void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Callable only after initViews found a refresh layout; a null listener disables the pull
        // gesture.
        if (swipeRefresh == null) {
            throw new IllegalArgumentException("swipeRefreshLayout is null");
        }
        swipeRefresh.setEnabled(listener != null);
        swipeRefresh.setOnRefreshListener(listener);
    }

    /**
     * hasSessionService, isLoginRequired and handlesAppUpdate steer the checks in onResume and the
     * lock timing in onPause.
     */
    public boolean hasSessionService() {
        return false; // override in subclass, where service is expected
    }

    public boolean isLoginRequired() {
        return false; // override in login-required subclasses
    }

    public boolean handlesAppUpdate() {
        return true;
    }

    /**
     * Called from onResume when an app update is required and from the bus listener's ReadyMarker
     * event, both only if handlesAppUpdate is true.
     */
    public abstract void onSessionRefresh();

    /**
     * Called from onResume when a screen with a session service needs a PIN unlock.
     */
    public abstract void onLoginRequired();

    /**
     * Hook run in onResume once the screen is ready, before bus registration and subscription.
     */
    public void prepareRefresh() {
    }

    @Override
    public void onRefresh() {
    }

    public SelfCareSession getSelfCareSession() {
        return navigator.getSession();
    }

    @Deprecated
    public final void showFragment(
            Class<? extends BaseFragment> fragmentClass,
            Bundle args,
            DialogFragment alertDialog,
            boolean animate) {
        // Pending transactions are applied first, so this replace lands on top of them.
        getSupportFragmentManager().executePendingTransactions();

        // The class name becomes the back stack entry name. This transaction always goes on the
        // back stack, whatever addToBackStackByDefault says.
        String fragmentTag = fragmentClass.getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            fragmentTransaction
                    .setCustomAnimations(
                            AppResources.anim.fragment_fade_in,
                            AppResources.anim.fragment_nothing,
                            AppResources.anim.fragment_fade_in,
                            AppResources.anim.fragment_nothing);
        }
        fragmentTransaction.addToBackStack(fragmentTag);
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        fragmentTransaction.replace(AppResources.id.content_main, fragment);
        fragmentTransaction.commit();

        // The dialog is handed over after the commit.
        Navigation.showDialog(this, alertDialog);
    }

    public boolean useDarkTheme() {
        return false;
    }

    /**
     * Root fragment class: navigateTo shows it, and the back and icon logic compare the content
     * fragment against it.
     */
    public abstract Class<? extends BaseFragment> getRootFragmentClass();

    // registered on the event bus while the activity is ready
    private Object busListener = new Object() {
        // A ReadyMarker event triggers onSessionRefresh when this screen handles app updates;
        // connection state changes are received and ignored.
        @SuppressWarnings("unused")
        @Subscribe
        public final void onAppUpdateNeeded(EventDispatcher.ReadyMarker marker) {
            if (handlesAppUpdate()) {
                onSessionRefresh();
            }
        }
        @SuppressWarnings("unused")
        @Subscribe
        public final void onNetworkStateChanged(EventDispatcher.ConnectionState state) {
        }
    };
}
