/*
 * Shows postpaid spending for the current billing period. getApiCallers names the customer profile
 * and usage requests, and the presenter from createPresenter has this fragment as its render
 * callback. onRendered reads both cache entries and fills the total, the three fee amounts, a VAT
 * note with the period dates and the last-update time; when usage data is incomplete it shows an
 * unknown layout instead. A DashboardScreen controller is bound to the view and reports subscriber
 * selection back here, which DashboardActivity then handles. The host activity supplies the
 * call-viewer callback in onAttach.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.Retryable;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.core.MenuManager;
import cz.valsaro.selfcare.util.ui.StatusHeader;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.Set;

public class SpendingPostpaidDialog extends BaseFragment implements RenderListener, Retryable, SubscriberSelector.LoadingListener {

    /**
     * Package-private so SpendingClickListener can reach it; set in onAttach and cleared in
     * onDetach.
     */
    SpendingPostpaidCallback callback;
    /**
     * Made in onCreate and bound to the view in onViewCreated. Its listener is this fragment only
     * between onResume and pausePresenter.
     */
    private DashboardScreen spendingController;

    /**
     * One immutable set is shared by getApiCallers and refreshStatus, so the header status covers
     * the same requests the screen asks for.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> REQUIRED_REQUESTS = ImmutableSet.of(
            RequestInfoStatuses.CUSTOMER_PROFILE, RequestInfoStatuses.USAGE_2);

    @Override public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        return REQUIRED_REQUESTS;
    }

    @Override
    public ScreenPresenter createPresenter() {
        // Registers this fragment as the render callback and selects the builder's
        // error-on-failure mode before taking the built presenter.
        return new ContentPresenter.Builder(getContext(), this, this)
                .withRenderCallback(this)
                .withErrorOnFailure()
                .presenter;
    }

    private View container;
    private StatusLayout lastUpdateStatus;
    private StatusLayout dphStatus;
    private TextView spendingText;
    private TextView regularFeesText;
    private TextView onetimeFeesText;
    private TextView additionalFeesText;
    private AppCompatButton callViewerButton;
    private View regularFeesPanel;
    private View onetimeFeesPanel;
    private View additionalFeesPanel;
    private StatusHeader titleStatus;
    private View unknownLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it already exists when onViewCreated binds it to the view.
        spendingController = new DashboardScreen(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_widget_spending_postpaid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleStatus = new StatusHeader((ViewGroup) view.findViewById(R.id.lay_title_status));
        spendingController.bindView(view);
        container = view.findViewById(R.id.container);
        spendingText = container.findViewById(R.id.txt_spending_value);
        lastUpdateStatus = view.findViewById(R.id.lay_last_update);
        dphStatus = (StatusLayout) view.findViewById(R.id.lay_dph);
        callViewerButton = container.findViewById(R.id.btn_call_viewer);
        regularFeesText = container.findViewById(R.id.txt_regular_fees);
        onetimeFeesText = container.findViewById(R.id.txt_onetime_fees);
        additionalFeesText = container.findViewById(R.id.txt_additional_fees);
        regularFeesPanel = container.findViewById(R.id.pnl_regular_fees);
        onetimeFeesPanel = container.findViewById(R.id.pnl_onetime_fees);
        additionalFeesPanel = container.findViewById(R.id.pnl_additional_fees);
        unknownLayout = view.findViewById(R.id.lay_unknown);
        // The listener holds this fragment and reads its callback at click time.
        callViewerButton.setOnClickListener(new SpendingClickListener(this));

        titleStatus.setTitle(R.string.my_spending);
    }

    @Override
    public void onRendered() {
        // The controller's selection is refreshed from the app component before the caches are
        // read.
        spendingController.setSelection(getAppComponent());

        final SelfCareSession session = getSessionComponent();
        final UsageCacheEntry2 usageCacheEntry2 = session.getCacheEntry(UsageCacheEntry2.class);
        // Needs a usage entry with a billing day and at least one of the two totals; otherwise
        // only the unknown layout is shown. The profile entry is not required for this check.
        if (usageCacheEntry2 != null && usageCacheEntry2.getServiceData().getBillingDay() != null &&
                (usageCacheEntry2.getServiceData().getTotalAmountSpentScale2() != null || usageCacheEntry2.getServiceData().getTotalAmountSpentWoWatScale2() != null)) {
            unknownLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            final UsageResponseServiceData2 usageResponse = usageCacheEntry2.getServiceData();
            final CustomerProfileCacheEntry cacheProfile = session.getCacheEntry(CustomerProfileCacheEntry.class);
            // Each link of the profile chain is null-checked, so a missing profile counts as
            // non-business and gets the resident VAT text.
            final boolean isVisibleBusinessLabels = (cacheProfile != null) && (cacheProfile.getServiceData() != null) &&
                    (cacheProfile.getServiceData().getCustomerProfile() != null) && cacheProfile.getServiceData().getCustomerProfile().isBussines(session.account.userType);

            final boolean isLegacy = session.account.userType == AccountType.LEGACY;

            final int billingDay = usageResponse.getBillingDay().getDay();
            final org.threeten.bp.ZonedDateTime billingStart = DateTimeUtils.todayAt(usageResponse.getBillingDay().getMonth(), billingDay);
            // The period ends one month after the start, minus one day: a start of 15 March gives
            // an end of 14 April.
            final org.threeten.bp.ZonedDateTime billingEnd = billingStart.plusMonths(1L).plusDays(-1L);
            if (isVisibleBusinessLabels) {
                // Legacy business accounts show getTotalAmountSpentScale2 with the legacy VAT
                // text, and all three fee panels are hidden.
                if (isLegacy) {
                    spendingText.setText(NumberFormatUtils.formatDecimalWithUnit(usageResponse.getTotalAmountSpentScale2(), getString(R.string.czk)));
                    dphStatus.setStatusMessage(vatStatusMessage(R.string.bussines_legacy_vat, billingStart, billingEnd));
                    // Nothing in this method makes these panels visible again, so they stay hidden
                    // for later renders of the same view.
                    regularFeesPanel.setVisibility(View.GONE);
                    onetimeFeesPanel.setVisibility(View.GONE);
                    additionalFeesPanel.setVisibility(View.GONE);
                } else {
                    // Other business accounts show the getTotalAmountSpentWoWatScale2 total with
                    // the business VAT text.
                    spendingText.setText(NumberFormatUtils.formatDecimalWithUnit(usageResponse.getTotalAmountSpentWoWatScale2(), getString(R.string.czk)));
                    dphStatus.setStatusMessage(vatStatusMessage(R.string.bussines_vat, billingStart, billingEnd));
                }
            } else {
                // Non-business customers, including the case with no usable profile, show
                // getTotalAmountSpentScale2 with the resident VAT text.
                spendingText.setText(NumberFormatUtils.formatDecimalWithUnit(usageResponse.getTotalAmountSpentScale2(), getString(R.string.czk)));
                dphStatus.setStatusMessage(vatStatusMessage(R.string.resident_vat, billingStart, billingEnd));
            }
            // All three fee texts are always filled, even when their panels are hidden. The
            // response chooses each amount from the business and legacy flags.
            regularFeesText.setText(NumberFormatUtils.formatDecimalWithUnit(usageResponse.getProperAmountOfRegularFees(isVisibleBusinessLabels, isLegacy), getString(R.string.czk)));
            onetimeFeesText.setText(NumberFormatUtils.formatDecimalWithUnit(usageResponse.getProperAmountOfOnetimeFees(isVisibleBusinessLabels, isLegacy), getString(R.string.czk)));
            additionalFeesText.setText(NumberFormatUtils.formatDecimalWithUnit(usageResponse.getProperAmountOfAdditionalFees(isVisibleBusinessLabels, isLegacy), getString(R.string.czk)));
            Long cacheTime = usageCacheEntry2.getTimeStamp();
            lastUpdateStatus.setStatusMessage(getString(R.string.last_actualization, DateTimeUtils.formatDateTime(cacheTime)));

            // The call-viewer button shows only when MenuManager grants this session access to the
            // call-viewer menu item.
            final boolean showViewer = MenuManager.hasMenuAccess(session, R.id.menu_call_viewer);
            callViewerButton.setVisibility(showViewer ? View.VISIBLE : View.GONE);
        } else {
            unknownLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }

        // The status refresh runs in both branches, after the content has been updated.
        refreshStatus();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        spendingController.updateName();
        // The subscriber name is updated before the presenter retries its requests.
        presenter.onRetry();
    }

    @Override
    public void pausePresenter() {
        super.pausePresenter();

        // Detaching the listener here stops controller callbacks while the fragment is paused;
        // onResume sets it again.
        spendingController.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        spendingController.listener = this;
    }

    @Override
    public void onSubscriberListUpdated(EventDispatcher.NoneMarker obj) {
        super.onSubscriberListUpdated(obj);

        spendingController.updateName();
    }

    /**
     * Formats the given string resource with the short start and end dates as its two arguments.
     */
    private CharSequence vatStatusMessage(int config, org.threeten.bp.ZonedDateTime start, org.threeten.bp.ZonedDateTime end) {
        return getContext().getString(config, DateTimeUtils.formatShortDate(start), DateTimeUtils.formatShortDate(end));
    }

    @Override
    public void onNetworkStateChanged2(EventDispatcher.ConnectionState obj) {
        super.onNetworkStateChanged2(obj);

        refreshStatus();
    }

    @Override
    public void onOutage(EventDispatcher.StatusHolder obj) {
        super.onOutage(obj);

        refreshStatus();
    }

    private void refreshStatus() {
        // Unlike the other dialogs, this passes REQUIRED_REQUESTS, so the header reflects the
        // state of those two requests.
        StatusUtils.applyStatus(titleStatus, getSessionComponent(), REQUIRED_REQUESTS);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.WIDGET_DETAIL_SPENDING;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.callback = (SpendingPostpaidCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SpendingPostpaidDialogCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public int getTitleResId() {
        return R.string.my_spending;
    }

    @Override
    public boolean isRenderable() {
        // Both cache entries are dereferenced without null checks, so both must already be cached
        // when this is called. The screen is renderable when usage flags spending as shown and the
        // profile is not prepaid.
        final SelfCareSession selfCareSession = getActivityComponent().getSession();
        final UsageCacheEntry2 usageCacheEntry2 = selfCareSession.getCacheEntry(UsageCacheEntry2.class);
        final CustomerProfileCacheEntry profileCache = selfCareSession.getCacheEntry(CustomerProfileCacheEntry.class);
        return usageCacheEntry2.getServiceData().isShowSpending() && !profileCache.getServiceData().getCustomerProfile().isPrepaid();
    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void retry() {
        // A retry reloads only the customer profile, through the inherited loadCustomerProfile.
        loadCustomerProfile();
    }

    @Override
    public void onSubscriberSelected(SessionId sessionId) {
        ((DashboardActivity) getActivity()).switchSubscriber(sessionId, false);
    }

    @Override
    public void onAddRequested() {
        ((DashboardActivity) getActivity()).onAddUser();
    }

    /**
     * Implemented by the host activity and cast in onAttach.
     */
    public interface SpendingPostpaidCallback {
        void onCallViewerClicked();
    }
}
