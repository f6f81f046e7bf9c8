/*
 * Shows the tariff detail dialog. `getApiCallers` declares which cached requests it needs, and the
 * presenter calls `onRendered` once they are ready. `onRendered` builds a fresh view model from
 * the cache entries and binds it. For legacy accounts it fills price rows from the tariff matrix,
 * then fills offerings, the menu and the status layouts. Menu and action selections go to the host
 * context through `TariffDialogCallback`, and subscriber changes go to `DashboardActivity`. The
 * subscriber selector's listener is set in `onResume` and cleared in `pausePresenter`.
 */
package cz.valsaro.selfcare.app.tariff;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableSet;

import cz.valsaro.core.api.selfcare.data.MenuItem;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.CurrentTariffCacheEntry;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.MenuCacheEntry;
import cz.valsaro.core.cache.ServiceOverviewCacheEntry;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.core.MatrixTable;
import cz.valsaro.selfcare.databinding.TariffDetailBinding;
import cz.valsaro.selfcare.util.LastActualizationUtil;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.Set;

public class TariffDialogFragment extends BaseFragment implements RenderListener, SubscriberSelector.LoadingListener, TariffListener {

    /**
     * Subscriber selector helper. It is bound to the view in `onViewCreated` and its name is
     * refreshed on refresh and when the subscriber list changes.
     */
    private DashboardScreen requestHelper;
    /**
     * Created in `onCreate` and replaced on each `onRendered`, so it always reads the cache as it
     * stood at that render.
     */
    private TariffSummaryViewModel viewModel;
    private TariffDialogCallback callback;

    /**
     * Requests needed for non-legacy accounts. The same set also drives the status and last-update
     * layouts.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> fullRequests = ImmutableSet.of(
            RequestInfoStatuses.SERVICE_OVERVIEW,
            RequestInfoStatuses.CURRENT_TARIFF,
            RequestInfoStatuses.CUSTOMER_PROFILE);

    /**
     * Legacy accounts need only the customer profile.
     */
    private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> profileRequests = ImmutableSet.of(
            RequestInfoStatuses.CUSTOMER_PROFILE);


    private StatusLayout statusLayout;
    private TariffDetailBinding binding;
    private TextView tariffNameView;

    private AppCompatTextView tariffPriceView;
    private View tariffNameRow;
    private LinearLayoutCompat priceRow;
    private LinearLayoutCompat offersContainer;
    private LinearLayoutCompat settingsContainer;
    private LinearLayoutCompat pricingContainer;
    private LinearLayoutCompat activeOffersContainer;
    private StatusLayout pricingStatusLayout;
    private StatusLayout lastUpdateLayout;

    /**
     * Implemented by the host context, which `onAttach` enforces. Each method opens one section
     * picked from the menu or by the action.
     */
    public interface TariffDialogCallback {

        void openInternet();

        void openTariffPrices();

        void openMagentaMember();

        void openMagentaGroup();

        void openVoiceAndSmsMortal();

        void openOoVoiceAndSms();

        void openRoaming();

        void openIptv();

        void openOtherServices();
    }

    @Override
    public Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
        // The account type is read on every call, so the presenter, the status layout and the
        // last-update layout always see the same set.
        if (getActivityComponent().getSession().account.userType == AccountType.LEGACY) {
            return profileRequests;
        } else {
            return fullRequests;
        }
    }

    @Override
    public ScreenPresenter createPresenter() {
        // This fragment is passed as both the screen host and the render listener.
        return new ContentPresenter.Builder(getContext(), this, this)
                .withErrorOnFailure().presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHelper = new DashboardScreen(getContext(), this);
        viewModel = new TariffSummaryViewModel(getSessionComponent(), getContext(), getAppComponent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.dialog_tariff, container, false);
        binding.setHandler(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestHelper.bindView(view);
        statusLayout = (StatusLayout) view.findViewById(R.id.lay_status);
        tariffNameView = (TextView) view.findViewById(R.id.txt_tariff_name);
        tariffNameRow = view.findViewById(R.id.lay_tariff_name);
        tariffPriceView = (AppCompatTextView) view.findViewById(R.id.txt_tariff_price);
        priceRow = (LinearLayoutCompat) view.findViewById(R.id.row_tariff_price);
        offersContainer = (LinearLayoutCompat) view.findViewById(R.id.tariff_offers_container);
        settingsContainer = (LinearLayoutCompat) view.findViewById(R.id.tariff_settings_container);
        pricingContainer = (LinearLayoutCompat) view.findViewById(R.id.tariff_pricing_container);
        pricingStatusLayout = (StatusLayout) view.findViewById(R.id.lay_pricing_status);
        activeOffersContainer = (LinearLayoutCompat) view.findViewById(R.id.active_offers_container);
        lastUpdateLayout = (StatusLayout) view.findViewById(R.id.lay_last_update);
    }

    @Override
    public void onRequestEvent(EventDispatcher.ResultEvent event) {
        super.onRequestEvent(event);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestHelper.updateName();
        // Updates the subscriber name, then asks the presenter to retry its requests.
        presenter.onRetry();
    }

    @Override
    public void pausePresenter() {
        super.pausePresenter();
        requestHelper.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestHelper.listener = this;
    }

    @Override
    public void onSubscriberListUpdated(EventDispatcher.NoneMarker event) {
        super.onSubscriberListUpdated(event);

        requestHelper.updateName();
    }

    @Override
    public void onRendered() {
        requestHelper.setSelection(getAppComponent());
        // A new model is built so the four entries below are read from the cache again on every
        // render.
        viewModel = new TariffSummaryViewModel(getSessionComponent(), getContext(), getAppComponent());
        TariffSummaryViewModel model = viewModel;
        model.currentTariff = model.cacheManager.getCacheEntry(CurrentTariffCacheEntry.class);
        model.serviceOverview = model.cacheManager.getCacheEntry(ServiceOverviewCacheEntry.class);
        model.menu = model.cacheManager.getCacheEntry(MenuCacheEntry.class);
        model.customerProfile = model.cacheManager.getCacheEntry(CustomerProfileCacheEntry.class);
        binding.setTariff(viewModel);
        CustomerProfileCacheEntry profileEntry = viewModel.cacheManager.getCacheEntry(CustomerProfileCacheEntry.class);
        // The business check needs every level of the profile to be non-null. The result also
        // depends on the account's user type.
        boolean isBussines = profileEntry != null && profileEntry.getServiceData() != null
                && profileEntry.getServiceData().getCustomerProfile() != null
                && profileEntry.getServiceData().getCustomerProfile().isBussines(viewModel.cacheManager.account.userType);
        // Business customers get the `wo_dph_tariff` label, and everyone else gets `dph_tariff`.
        String dphLabel = isBussines ? viewModel.context.getString(R.string.wo_dph_tariff) : viewModel.context.getString(R.string.dph_tariff);
        pricingStatusLayout.setStatusMessage(dphLabel);
        // Legacy price rows come from the matrix row that matches the profile's tariff id.
        if (viewModel.isLegacy()) {
            MatrixTable matrix = getAppComponent().getMatrix();
            CustomerProfileCacheEntry dataModel = getSessionComponent().getCacheEntry(CustomerProfileCacheEntry.class);
            if (dataModel != null) {
                // The container is cleared first, so repeated renders do not pile up rows.
                pricingContainer.removeAllViews();
                String level = dataModel.getServiceData().getCustomerProfile().getTariffId();
                // With no matrix, or no row for the tariff id, the container stays empty.
                MatrixTable.RowCursor rows = matrix == null ? null : matrix.findRow(level);
                String field;
                if (rows != null) {
                    while (rows.moveNext()) {
                        if (!rows.isVisible()) {
                            continue;
                        }
                        String key = rows.getId();
                        String value = rows.getValue();
                        // The id and tariff name columns are not shown as price rows.
                        if (key.equals(MatrixTable.RowCursor.idHeader) || key.equals(MatrixTable.RowCursor.tariffNameHeader)) {
                            continue;
                        }
                        // A non-empty description becomes a single-text row. An empty one is
                        // skipped.
                        if (key.equals(MatrixTable.RowCursor.descriptionHeader)) {
                            if (!StringUtils.isEmpty(value)) {
                                TextView singleRow = (TextView) LayoutInflater.from(getActivity())
                                        .inflate(R.layout.dialog_tariff_row_single, pricingContainer, false);
                                singleRow.setText(value);
                                pricingContainer.addView(singleRow);
                            }
                            continue;
                        }
                        if (key.equals(MatrixTable.RowCursor.monthlyFeeHeader)) {
                            continue;
                        }
                        // The row label comes from the table's label row at the cursor's column.
                        // The unit comes from the units row at that column.
                        field = rows.owner.table[rows.owner.labelColumn][rows.column];
                        // A row is added only when both the value and its label are non-empty.
                        if (!StringUtils.isEmpty(value) && !StringUtils.isEmpty(field)) {
                            String unit = rows.owner.table[rows.owner.unitsColumn][rows.column];
                            if (!StringUtils.isEmpty(unit)) {
                                // The unit is appended unless the value contains "zdarma",
                                // ignoring case. For example, "100" with the unit "min" becomes
                                // "100 min".
                                if (!value.toLowerCase().contains("zdarma")) {
                                    value = value + " " + unit;
                                }
                            }
                            LinearLayoutCompat row = (LinearLayoutCompat) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.dialog_tariff_row, pricingContainer, false);
                            ((TextView) row.findViewById(R.id.txt_left)).setText(field);
                            ((TextView) row.findViewById(R.id.txt_right)).setText(value);
                            pricingContainer.addView(row);
                        }
                    }
                }
            }
            // The last update time is computed over the request set that matches the account type.
            LastActualizationUtil.showLastActualization(getContext(), getSessionComponent(), lastUpdateLayout, profileRequests);
        } else {
            LastActualizationUtil.showLastActualization(getContext(), getSessionComponent(), lastUpdateLayout, fullRequests);
        }
        // Without offerings, the name row is disabled and its drawables are made transparent.
        // Otherwise the row is enabled and the drawables are made fully opaque again. Both
        // branches are needed because the same views are rendered more than once.
        if (!viewModel.hasTariffOfferings()) {
            for (Drawable drawable : tariffNameView.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setAlpha(0);
                }
            }
            tariffNameRow.setEnabled(false);
        } else {
            tariffNameRow.setEnabled(true);
            for (Drawable drawable : tariffNameView.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setAlpha(255);
                }
            }
        }
        // Notifies the binding of these property ids and flushes pending bindings at once, so the
        // bound views are current before the containers are filled.
        viewModel.notifyPropertyChanged(19);
        viewModel.notifyPropertyChanged(20);
        viewModel.notifyPropertyChanged(23);
        binding.executePendingBindings();
        viewModel.populateTariffs(offersContainer);
        activeOffersContainer.setVisibility(viewModel.getTariffVisibility());
        viewModel.populateMenu(settingsContainer, this);
        if (viewModel.isLegacy()) {
            String priceString = viewModel.getTariffDescription();
            tariffPriceView.setText(priceString);
            // The price row is hidden when the description is the literal "NOT_FOUND".
            boolean isHidden = priceString.equals("NOT_FOUND");
            priceRow.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }
        refreshPricingStatus();
    }

    @Override
    public CharSequence getTitleText() {
        return getString(R.string.tariff);
    }

    @Override
    public void onNetworkStateChanged2(EventDispatcher.ConnectionState event) {
        super.onNetworkStateChanged2(event);
        refreshPricingStatus();
    }

    @Override
    public void onOutage(EventDispatcher.StatusHolder event) {
        super.onOutage(event);
        refreshPricingStatus();
    }

    /**
     * Applies the current request set's status to the top status layout. It runs after each
     * render, on network state changes and on outages.
     */
    private void refreshPricingStatus() {
        StatusUtils.applyLayoutStatus(statusLayout, getSessionComponent(), getApiCallers());
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.WIDGET_DETAIL_TARIFF;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the callback. Otherwise attaching fails with a
            // `ClassCastException`.
            callback = (TariffDialogCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TariffDialogCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onAction() {
        callback.openTariffPrices();
    }

    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        // Both internet menu ids open the same screen. Ids not listed here are ignored.
        switch (menuItem.getId()) {
            case R.id.menu_voice_and_sms_mortal:
                callback.openVoiceAndSmsMortal();
                break;
            case R.id.menu_oo_voice_and_sms:
                callback.openOoVoiceAndSms();
                break;
            case R.id.menu_iptv:
                callback.openIptv();
                break;
            case R.id.menu_other_services_root:
                callback.openOtherServices();
                break;
            case R.id.menu_internet:
                callback.openInternet();
                break;
            case R.id.menu_internet_bundles:
                callback.openInternet();
                break;
            case R.id.menu_roaming:
                callback.openRoaming();
                break;
            case R.id.menu_magenta_1_member:
                callback.openMagentaMember();
                break;
            case R.id.menu_magenta_1_group:
                callback.openMagentaGroup();
                break;
        }
    }

    @Override
    public void onSubscriberSelected(SessionId session) {
        ((DashboardActivity) getActivity()).switchSubscriber(session, false);
    }

    @Override
    public void onAddRequested() {
        ((DashboardActivity) getActivity()).onAddUser();
    }
}
