/*
 * Hosts the dashboard screen and turns its widget, banner and subscriber events into calls on the
 * host activity. createPresenter supplies a DashboardContentPresenter that reports back to this
 * fragment, and a DashboardScreen helper is bound to the inflated view to drive the subscriber
 * selector. Navigation goes through DashboardFragmentCallback, which onAttach requires the host to
 * implement and onDetach clears. Every forwarding method therefore needs an attached fragment. A
 * redirect passed in the arguments is posted from onCreate and run later by RedirectRunnable,
 * while top-up, banner and campaign handling read entries from the session's response cache.
 */
package cz.valsaro.selfcare.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.exponea.CampaignCacheEntry;
import cz.valsaro.core.api.selfcare.exponea.data.Campaign;
import cz.valsaro.core.api.selfcare.exponea.data.Platform;
import cz.valsaro.core.api.selfcare.exponea.request.CampaignResponseServiceData;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.TopUpOfferCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.EventDispatcher.NoneMarker;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.DrawerBaseActivity;
import cz.valsaro.selfcare.app.dashboard.BannerWidget;
import cz.valsaro.selfcare.app.dashboard.content.DashboardContentPresenter;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.util.BannersUtils;

/**
 * Main dashboard content.
 */
public class DashboardFragment extends BaseFragment implements
        DashboardContentPresenter.LastUpdateListener, DashboardContentPresenter.WidgetCallbacks, SubscriberSelector.LoadingListener {

    /**
     * Created in onCreate and bound to the view in onViewCreated. Its listener is set to this
     * fragment in onResume and cleared in pausePresenter, so subscriber-selector events reach this
     * fragment only between those two calls.
     */
    private DashboardScreen helper;
    /**
     * Assigned in onViewCreated; onLastUpdateChanged writes to it, so last-update reports must
     * come after the view exists.
     */
    private AppCompatTextView lastUpdateView;
    /**
     * Makes onEmpty report a campaign, or the lack of one, at most once. It is only ever set to
     * true in this class, so later onEmpty calls on the same instance do nothing.
     */
    private boolean campaignRequested = false;
    /**
     * Package-private so that RedirectRunnable can call through it. It is set in onAttach and
     * nulled in onDetach, and no method here checks it for null before use.
     */
    DashboardFragmentCallback callback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DashboardScreen(getContext(), this);
        // The redirect is only taken on a fresh creation, not when state is being restored. A
        // missing "redirect" key gives -1, which matches no case in RedirectRunnable, so nothing
        // is opened.
        if (savedInstanceState == null && getArguments() != null) {
            Bundle arg = getArguments();
            int action = arg.getInt("redirect", -1);
            Bundle args = arg.getBundle("redirect_args");
            // Posting defers the redirect until the current lifecycle callback has returned. The
            // runnable receives the arguments bundle itself so it can remove the "redirect" key
            // once it has been handled.
            new Handler().post(new RedirectRunnable(this, action, args, arg));

        }
    }

    @Override
    public final ScreenPresenter createPresenter() {
        // This fragment is passed for both listener parameters, as it implements both the
        // last-update and the widget-callback interfaces.
        return new DashboardContentPresenter(getContext(), this, this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain dash_last_update as an AppCompatTextView, or this cast fails.
        lastUpdateView = (AppCompatTextView) view.findViewById(R.id.dash_last_update);
        helper.bindView(view);
    }

    @Override
    public final void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();
        // Reapplies the subscriber selection from the app component whenever the base class
        // refreshes the title.
        helper.setSelection(getAppComponent());
    }

    @Override
    public final void onResume() {
        super.onResume();
        helper.listener = this;
        // Pulling the dashboard down reloads all its data (onPullToRefresh).
        registerNetworkListener();
    }

    @Override
    public final void onPullToRefresh() {
        // The pull indicator is stopped at once rather than when the data arrives; the reload
        // itself is left to the activity component.
        stopRefreshing();
        getActivityComponent().refreshAllData();
    }

    @Override
    public final void onRefresh() {
        // report the MSISDN change push action before refreshing
        CoreApplication.getSessionMonitor().trackPush(Analytics.PushAction.MSISDN_CHANGE.name());
        // The subscriber name is redrawn only after the base refresh has run.
        super.onRefresh();
        helper.updateName();
    }

    @Override
    public final void pausePresenter() {
        super.pausePresenter();
        // Undoes the listener assignment made in onResume, so a paused fragment gets no selector
        // callbacks.
        helper.listener = null;
    }

    @Override
    public final Analytics.ScreenName getScreenName() {
        return Analytics.ScreenName.PAGE_DASHBOARD;
    }

    @Override
    public final void onSubscriberListUpdated(NoneMarker event) {
        super.onSubscriberListUpdated(event);
        // A changed subscriber list may change the name shown, so the helper reads it again.
        helper.updateName();
    }

    /**
     * Refreshes the {@link BannerWidget}s.
     */
    @Override
    public final void onDataChanged() {
        // The cast holds because createPresenter always builds a DashboardContentPresenter.
        DashboardContentPresenter presenter = (DashboardContentPresenter) this.presenter;
        // Only widgets of the BannerWidget class are refreshed; other widgets keep their current
        // content.
        presenter.refreshWidgetsByClass(BannerWidget.class);
    }

    @Override
    public final void onActionClicked() {
        callback.callCustomerLine();
    }

    /**
     * Called on dashboard when segment is selected.
     *
     * @param segment segment of user
     */
    @Override
    public final void onSegmentSelected(CustomerProfile.Segment segment) {
        callback.openInternetModule(segment);
    }

    @Override
    public final void onSpendingClicked() {
        callback.openSpendingPostpaid();
    }

    /**
     * @param category the selected category
     */
    @Override
    public final void onCategorySelected(Category category) {
        callback.openCategory(category, null);
    }

    /**
     * Opens the top-up category, or shows an error dialog when there is none.
     */
    @Override
    public final void onTopUpRequested() {
        // Both cache entries may be missing, and DashboardHelper gets them as they are to pick the
        // top-up category.
        ResponseCacheHandler handler = getSessionComponent();
        UsageCacheEntry2 usageEntry = handler.getCacheEntry(UsageCacheEntry2.class);
        TopUpOfferCacheEntry cacheEntry2 = handler.getCacheEntry(TopUpOfferCacheEntry.class);

        Category category = DashboardHelper.findTopUpCategory(usageEntry,cacheEntry2);
        // A found category opens with no fup type; if there is none, an OK-only cancelable error
        // dialog is shown instead.
        if (category != null) {
            callback.openCategory(category, null);
        } else {
            newDialogBuilderWithoutRequest().setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle(R.string.error)
                    .setMessage(R.string.stream_on_top_up_error)
                    .setPositiveButton(R.string.ok)
                    .showFromHost();
        }
    }

    @Override
    public final void onIncentiveClick() {
        callback.openRechargeAndWinModule();
    }

    @Override
    public final void showIncentiveInfo(int title, int message) {
        // title and message are string resource ids, not text.
        newDialogBuilderWithoutRequest().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(title).setMessage(message).setPositiveButton(R.string.ok).showFromHost();
    }

    @Override
    public final void onTopUpClick() {
        callback.onCardTopUpRequested();
    }

    @Override
    public final void onDetailsClicked() {
        callback.openTariffs();
    }

    @Override
    public final void onCardClicked() {
        callback.openRechargeAndWin();
    }

    @Override
    public final void onPayClick() {
        callback.onPayClicked();
    }

    @Override
    public final void onHistoryClick() {
        callback.openContactForm();
    }

    /**
     * Opens the campaign of the banner at the given position.
     *
     * @param position banner position
     */
    @Override
    public final void onBannerClick(int position) {
        ResponseCacheHandler handler = getSessionComponent();
        // The entry is null when no campaign response has been cached, and then the click does
        // nothing.
        CampaignCacheEntry campaignCacheEntry = handler.getCacheEntry(CampaignCacheEntry.class);
        String jsonURL = null;
        if (campaignCacheEntry != null && campaignCacheEntry.getServiceData() != null) {
            // The returned URL serves only as a gate: a non-null value means the cached banner
            // response is usable. The value itself is not used below.
            jsonURL = BannersUtils.getJsonUrlFromBannerResponse(getContext(), campaignCacheEntry);
        }

        // A position of -1 is ignored. Any other value is used directly as an index into the
        // cached campaign list.
        if (jsonURL != null && position != -1) {
            CampaignResponseServiceData data = campaignCacheEntry.getServiceData();
            Campaign campaign = data.getCampaigns().get(position);
            Platform platform = campaign.getPlatforms().getAndroid();
            String url = platform.getOpenURL();
            // The Android platform's open URL is preferred and the alternative URL is the
            // fallback. The result may still be null, and it is forwarded as it is.
            if (url == null){
                url = platform.getAlternativeURL();
            }
            callback.openCampaign(platform.getOpenType(), url, campaign.getCampaignID(), campaign.getCampaignName());
        }
    }

    /**
     * Shows the current campaign once, falling back to DEFAULT_CAMPAIGN when the cached entry
     * has no data, or reports that no campaign is cached.
     */
    @Override
    public final void onEmpty() {
        ResponseCacheHandler cache = getSessionComponent();
        CampaignCacheEntry campaignCacheEntry = cache.getCacheEntry(CampaignCacheEntry.class);
        // Three outcomes are possible on the first call. Cached data yields the context's current
        // campaign, an entry with no service data yields DEFAULT_CAMPAIGN, and no entry at all
        // yields onNoCampaign. All three share the one campaignRequested flag.
        boolean entryIsNotAvailable = campaignCacheEntry == null;
        if (!entryIsNotAvailable) {
            if (!campaignRequested) {
                campaignRequested = true;
                Campaign campaign;
                // An entry without service data still counts as available and shows the default
                // campaign rather than reporting none.
                if (campaignCacheEntry.getServiceData() != null) {
                    campaign = campaignCacheEntry.getServiceData().
                            getCurrentCampaign(getContext());
                } else {
                    campaign = Campaign.DEFAULT_CAMPAIGN;
                }

                callback.showCurrentCampaign(campaign.getCampaignID(), campaign.getCampaignName());
            }
        } else {
            if (!campaignRequested) {
                campaignRequested = true;
                callback.onNoCampaign();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails fast when the fragment is attached to a host that does not implement
            // the callback, and the message names that host.
            callback = (DashboardFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement DashboardFragmentCallback");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropping the reference means the detached fragment no longer holds the host activity;
        // any later forwarding call would then fail on null.
        this.callback = null;
    }

    @Override
    public final void onSubscriberSelected(SessionId sessionId) {
        // The host switches the subscriber first. The drawer is then rebuilt, which requires the
        // host to be a DrawerBaseActivity.
        callback.switchSubscriber(sessionId);
        DrawerBaseActivity hostActivity = (DrawerBaseActivity) getHost();
        hostActivity.populateDrawerItems();
    }

    @Override
    public final void onAddRequested() {
        ((DashboardActivity) getActivity()).onAddUser();
        // The drawer is rebuilt after onAddUser returns.
        DrawerBaseActivity hostActivity = (DrawerBaseActivity) getHost();
        hostActivity.populateDrawerItems();
    }

    /**
     * Called when last update date time is loaded.
     *
     * @param lastUpdate last update date time formatted text
     */
    @Override
    public final void onLastUpdateChanged(String lastUpdate) {
        // The formatted text is inserted into the last_actualization string resource as its format
        // argument.
        lastUpdateView.setText(getResources().getString(R.string.last_actualization, lastUpdate));
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_change_dashboard;
    }

    @Override
    protected final boolean hasLogo() {
        return true;
    }

    /**
     * The host activity implements this contract. This fragment and RedirectRunnable are the
     * callers shown.
     */
    public interface DashboardFragmentCallback {
        void showCurrentCampaign(String id, String title);

        void callCustomerLine();

        void openInternetModule(CustomerProfile.Segment segment);

        void openSpendingPostpaid();

        /**
         * This fragment always passes null for fupType; only RedirectRunnable's first case passes
         * a value, read from "fup_amount".
         */
        void openCategory(Category category, String fupType);

        void onCardTopUpRequested();

        void openTariffs();

        void openRechargeAndWin();

        void onPayClicked();

        void switchSubscriber(SessionId sessionId);

        void onNoCampaign();

        void openCampaign(Platform.OpenType openType, String url, String campaignID, String campaignName);

        void openRechargeAndWinModule();

        void openNotifications();

        void openContactForm();

        void openCredit();
    }
}
