/*
 * Extends the core fragment base with behaviour shared by the selfcare screens: toolbar title or
 * logo handling, a single tagged progress dialog, error dialogs, and typed access to the session
 * manager, response cache and dashboard model that the core base returns untyped. registerBus and
 * unregisterBus attach and detach the fragment as a dashboard model listener and, through an inner
 * subscriber object, as a receiver of pricing results. Subclasses override the empty hooks
 * (onDataChanged, onUserSessionChanged, onPricingMatrixReceived, hasLogo) and leave the wiring
 * alone.
 */
package cz.valsaro.selfcare.app.fragments;

import android.os.Bundle;

import cz.valsaro.core.AppResources;
import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.dashboard.content.DashboardModel;
import cz.valsaro.selfcare.app.dashboard.content.DashboardModelListener;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.core.RequestInfoHolder;
import cz.valsaro.selfcare.util.MigrationRules;
import cz.valsaro.selfcare.util.NavigationHelper;

public abstract class BaseFragment extends cz.valsaro.core.app.fragment.BaseFragment implements DashboardModelListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void applyTitle() {
        DrawerBaseActivity activity = (DrawerBaseActivity) getActivity();
        // The host is assumed to be a DrawerBaseActivity. A fragment that wants a logo needs the
        // toolbar's title view, so that case fails fast when the view is missing. With a logo, the
        // view is shown and the text title is cleared. Without a logo, the view is hidden and the
        // core base sets the text.
        if(activity.toolbar != null) {
            boolean expectedLogo = hasLogo();
            boolean hasTitleView = activity.hasTitleView();
            if(expectedLogo && !hasTitleView) {
                throw new IllegalStateException("no logo found in activity toolbar");
            } else if(expectedLogo) {
                activity.setToolbarTitleVisible(true);
                activity.setTitle(null);
            } else {
                if(hasTitleView) {
                    activity.setToolbarTitleVisible(false);
                }
                super.applyTitle();
            }
        } else {
            super.applyTitle();
        }
    }

    /**
     * Subclasses return true to show the toolbar's title view instead of a text title; applyTitle
     * then requires the activity to have that view.
     */
    protected boolean hasLogo() {
        return false;
    }

    @Override
    public final void registerBus() {
        super.registerBus();

        // unregisterBus undoes these two registrations in reverse order.
        getActivityComponent().addListener(this);
        getAppComponent().registerListener(pricingListener);
    }

    @Override
    public final void unregisterBus() {
        super.unregisterBus();

        getAppComponent().unregisterListener(pricingListener);
        getActivityComponent().removeListener(this);
    }

    // Shows the progress dialog unless one is already shown
    @Override
    public void showProgressDialog() {
        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();

        // The "dialog" tag marks the one progress dialog, so a second call while it is showing
        // adds nothing; with no fragment manager the call does nothing.
        if (fragmentManager != null && fragmentManager.findFragmentByTag("dialog") == null) {
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();

            new ProgressDialogFragment().show(transaction, "dialog");
        }
    }

    @Override
    public boolean dismissProgressDialog() {
        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            ProgressDialogFragment dialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("dialog");

            if (dialog != null) {
                // Dismissing while allowing state loss lets this run after the host has saved its
                // state; the return value tells the caller whether a dialog was actually found.
                dialog.dismissAllowingStateLoss();

                return true;
            }
        }

        return false;
    }

    @Override
    public void onDataChanged() {

    }

    public void onUserSessionChanged(NamedItem userSession) {

    }

    public void onPricingMatrixReceived(RequestInfoHolder.RequestInfo requestInfo) {}
    /**
     * The subscriber method lives in a separate object registered with the session manager and
     * forwards each pricing result to the overridable onPricingMatrixReceived, so subclasses need
     * no subscriber annotation of their own.
     */
    private Object pricingListener = new Object() {
        @com.squareup.otto.Subscribe
        public void onPricingMatrixReceived(RequestInfoHolder.RequestInfo requestInfo) {
            BaseFragment.this.onPricingMatrixReceived(requestInfo);
        }
    };

    public final void launchDialog(int requestCode, Bundle bundle) {
        // The caller's bundle is nested under the "data" key of the PIN dialog's arguments, and
        // this fragment is set as the builder's target along with the request code.
        LoginPinFragment.Builder builder = new LoginPinFragment.Builder(getActivity(), requestCode);
        builder.args.putBundle("data", bundle);
        builder.target = this;
        builder.show();
    }

    public final SelfcareSessionManager getAppComponent() {
        return (SelfcareSessionManager) super.getEventBus();
    }

    public final void showError(Throwable throwable) {
        // HTTP errors take title and message from the error-specific helpers; any other throwable
        // gets the generic error title and unknown-error message.
        newDialogBuilderWithoutRequest()
                .setTitle((throwable instanceof HttpError) ? getDefaultErrorMessage((HttpError)throwable) : getString(AppResources.StringIds.error))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage((throwable instanceof HttpError) ? getErrorMessage((HttpError)throwable) : getString(AppResources.StringIds.dialog_unknown_error))
                .setPositiveButton(R.string.close).showFromHost();
    }

    public final ResponseCacheHandler getSessionComponent() {
        return (ResponseCacheHandler) super.getCache();
    }

    public final DashboardModel getActivityComponent() {
        return (DashboardModel) super.getDataManager();
    }

    @Override
    public void onServerConfigChanged3(ServerConfigResponseData newConfig) {
        super.onServerConfigChanged3(newConfig);

        DrawerBaseActivity activity = (DrawerBaseActivity) getHost();

        // Config changes can arrive when the fragment has no host; then neither the drawer rebuild
        // nor the migration refresh runs.
        if (activity == null) return;

        activity.populateDrawerItems();
        MigrationRules.refreshMigration(activity, getSessionComponent());
    }

    protected final void loadCustomerProfile() {
        DrawerBaseActivity activity = (DrawerBaseActivity) getHost();

        if (activity == null) return;

        // The cached profile entry is passed as read, together with the host and the session
        // cache, to the navigation helper.
        CustomerProfileCacheEntry profileCacheEntry = getCachedEntry(CustomerProfileCacheEntry.class);

        NavigationHelper.openAfterMigrationCheck(activity, getSessionComponent(), profileCacheEntry);
    }
}
