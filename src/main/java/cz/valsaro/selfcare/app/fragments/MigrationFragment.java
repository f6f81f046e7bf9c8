/*
 * Shows a migration notice for the customer profile request and keeps its status bar in step with
 * that request's retry state. On attach it registers showMigration as the host MigrationActivity's
 * migration callback, and it clears that callback on detach. Render, error, network and outage
 * events all call updateStatus. After a render that is outside the error window, onRendered asks
 * MigrationRules to refresh the migration. showMigration binds the migration data and the
 * support-or-login click handling into the layout binding.
 */
package cz.valsaro.selfcare.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.common.data.MigrationClass;
import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.RetryPolicy;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.MigrationActivity;
import cz.valsaro.selfcare.app.content.ContentStateFragment;
import cz.valsaro.selfcare.databinding.FragmentMigrationBinding;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.MigrationTypeResolver;
import cz.valsaro.selfcare.util.NavigationHelper;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MigrationFragment extends BaseFragment implements RenderListener {

    public interface MessageListener {
        void onMessage(String message);
    }
    public interface Action {
        void execute();
    }

    /**
     * The one request set is shared by getApiCallers, the status layout and the retry-state
     * lookups, so all of them track the same customer profile request.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requestInfos = com.google.common.collect.ImmutableSet.of(RequestInfoStatuses.CUSTOMER_PROFILE);
    private FragmentMigrationBinding binding;
    private StatusLayout statusLayout;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attachListener(this::showMigration);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        attachListener(this::showMigration);
    }

    /**
     * Clearing the callback stops the activity from calling into a fragment whose view binding may
     * be gone.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        attachListener(null);
    }

    /**
     * Casting a null host succeeds, so the null check can follow the cast. A host of any other
     * type is reported as IllegalArgumentException instead of ClassCastException.
     */
    private void attachListener(MigrationActivity.MigrationCallback listener) {
        try {
            MigrationActivity activity = (MigrationActivity) host;
            if (host == null) return;
            activity.migrationListener = listener;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("MigrationFragment can attach only to MigrationActivity");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMigrationBinding.inflate(inflater, container);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // statusLayout must be set before any event reaches updateStatus, since updateStatus uses
        // it without a null check.
        statusLayout = view.findViewById(R.id.lay_status);
    }

    @Override
    public final ScreenPresenter createPresenter() {
        ContentStateFragment.Factory factory = new ContentStateFragment.Factory(getContext(), this, this);
        // The state object that setRetried marks is the same one returned as the presenter, so the
        // force-refresh handlers below act on it.
        ContentStateFragment.setRetried(factory.contentState);
        return factory.contentState;
    }

    @Override
    public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return requestInfos;
    }

    @Override
    public final void onError(Throwable throwable) {
        updateStatus();
    }

    @Override
    public final void onRendered() {
        updateStatus();
        // updateStatus has just run, so the layout is current before this retry-state check
        // decides whether the refresh happens.
        RetryPolicy.ErrorState lastErrorState = requestInfos != null ? StatusUtils.latestRetryState(requestInfos, getSessionComponent()) : null;
        //csak akkor frissíti, ha nem error state
        if (!RetryPolicy.isInErrorWindow(lastErrorState)) {
            // getHost can be null once the fragment is detached. Refreshing is then skipped
            // instead of failing.
            DrawerBaseActivity activity = (DrawerBaseActivity) getHost();
            if (activity == null) {
                return;
            }
            MigrationRules.refreshMigration(activity, getSessionComponent());
        }
    }

    @Override
    public final void onServerConfigChanged3(ServerConfigResponseData serverConfigResponseData) {
        ((ContentStateFragment) presenter).forceRefresh();
    }

    @Override
    public final void onServerConfigDownloadFailed2() {
        ((ContentStateFragment) presenter).forceRefresh();
    }

    @Override
    public final void onNetworkStateChanged2(EventDispatcher.ConnectionState state) {
        super.onNetworkStateChanged2(state);
        updateStatus();
    }

    @Override
    public final void onOutage(EventDispatcher.StatusHolder status) {
        super.onOutage(status);
        updateStatus();
    }

    private void updateStatus() {
        StatusUtils.applyLayoutStatus(statusLayout, getSessionComponent(), requestInfos);
        // Reads the latest retry state across the request set. The message is replaced only while
        // that state is inside its error window.
        RetryPolicy.ErrorState errorState = requestInfos != null ? StatusUtils.latestRetryState(requestInfos,getSessionComponent()) : null;
        if (RetryPolicy.isInErrorWindow(errorState)) {
            long retryDelayMillis = RetryPolicy.getRetryDelay(errorState);
            // errorDuration is the time since the last failure. For example, a failure 10000 ms
            // ago with a 30000 ms retry delay passes 10000 and 30000 to formatElapsed for the
            // next-retry text.
            long errorDuration = System.currentTimeMillis() - errorState.lastErrorTime;
            statusLayout.setErrorMessage(getContext().getString(R.string.widget_next_retry, DateTimeUtils.formatElapsed(getContext(), errorDuration, retryDelayMillis, DateTimeUtils.defaultStyle)));
        }
    }

    public final void showMigration(MigrationClass migration, int migrationMode, boolean visible) {
        binding.setLiveMigration(migration);
        String englishLanguage = Locale.ENGLISH.getLanguage();
        String systemLanguage = App.getCurrentLanguage().locale.getLanguage();
        // The loading flag is true whenever the app's current language is not English.
        binding.setLiveLoading(!englishLanguage.equals(systemLanguage));
        binding.setRestrictionState(new ErrorMessageRelay(this));
        binding.setLiveMigrationStatus(() -> {
            DrawerBaseActivity activity = (DrawerBaseActivity) getHost();
            if (activity == null) {
                return;
            }
            List<UserData> userList = getAppComponent().userDataManager.users;
            // More than one user opens support. So does a single user with more than one
            // subscriber. With no users, or one user with at most one subscriber, the login screen
            // opens instead.
            if (userList.size() > 1) {
                activity.openSupport();
            } else if (userList.size() == 1 && userList.get(0).getSubscribers().size() > 1) {
                activity.openSupport();
            } else {
                NavigationHelper.openLoginScreen(getContext());
            }
        });
        // The restricted flag is set only for MODE_TYPE_A. Every other mode clears it.
        binding.setLiveRestricted(migrationMode == MigrationTypeResolver.MigrationMode.MODE_TYPE_A);
        binding.setLiveVisible(visible);
    }
}
