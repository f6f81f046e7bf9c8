/*
 * Hosts the recharging screen: a subscriber header plus three child fragments for creating an
 * order, for ongoing orders and for history. It declares the four cached requests the screen
 * depends on. Once the presenter reports the content rendered, onRendered feeds the recharging
 * limit into the create form's progress wheel and view model, refreshes both lists, and shows the
 * status and last update time. An order reported by the create fragment is kept across recreation
 * and restored into the form's view model. Rendering is allowed only for customers whose profile
 * is not prepaid.
 */
package cz.valsaro.selfcare.app.recharging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import cz.valsaro.core.api.selfcare.ApiError;
import cz.valsaro.core.api.selfcare.data.CustomerProfileResponseServiceData;
import cz.valsaro.core.api.selfcare.data.RechargingInfoResponseServiceData;
import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.request.ApiRequest;
import cz.valsaro.core.app.ContentRenderException;
import cz.valsaro.core.app.state.ContentPresenter;
import cz.valsaro.core.app.state.RenderListener;
import cz.valsaro.core.app.state.Retryable;
import cz.valsaro.core.app.state.ScreenPresenter;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.RechargingInfoCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.Money;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.http.CachedRequestBase;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.api.RequestInfoStatuses;
import cz.valsaro.selfcare.app.DashboardActivity;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.app.dashboard.content.DashboardScreen;
import cz.valsaro.selfcare.app.dashboard.content.SubscriberSelector;
import cz.valsaro.selfcare.util.LastActualizationUtil;
import cz.valsaro.selfcare.util.NavigationHelper;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.Set;

public class RechargingMainFragment extends BaseFragment implements RenderListener, Retryable, SubscriberSelector.LoadingListener, RechargingOrderCreateFragment.OnOrderCreatedListener {

	/**
	 * Cache entries the screen needs. The same set is returned by getApiCallers and passed to the
	 * last-actualization display.
	 */
	private static final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> requests = com.google.common.collect.ImmutableSet.of(RequestInfoStatuses.CUSTOMER_PROFILE, RequestInfoStatuses.RECHARGING_INFO, RequestInfoStatuses.RECHARGING_HISTORY, RequestInfoStatuses.LIST_RECHARGING_ORDERS);

	private DashboardScreen dashboardScreen;
	private RechargingOrderCreateFragment orderCreateFragment;
	private RechargingOrdersOngoingFragment ordersFragment;
	private RechargingOrdersHistoryFragment historyFragment;
	private RechargingOrder order;
	private StatusLayout lastUpdate;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate so it already exists when onViewCreated binds its views.
		dashboardScreen = new DashboardScreen(getContext(), this);
		if (savedInstanceState != null) {
			// The key matches the one written in createSavedState.
			order = (RechargingOrder) savedInstanceState.getParcelable("recharging_order");
		}
	}

	@Override
	public final ScreenPresenter createPresenter() {
		// Loader management is disabled, and this fragment receives the render callback that leads
		// to onRendered.
		return new ContentPresenter.Builder(getContext(), this, this).disableLoaderManagement().withRenderCallback(this).presenter;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recharging_main, container, false);
	}

	@Override
	public final Bundle createSavedState() {
		Bundle outState = new Bundle();
		outState.putParcelable("recharging_order", this.order);
		return outState;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		dashboardScreen.bindView(view);

		// The child fragments come from the inflated layout. The create fragment reports new
		// orders back through onOrderCreated.
		orderCreateFragment = (RechargingOrderCreateFragment) getChildFragmentManager().findFragmentById(R.id.fragment_recharging_order_create);
		orderCreateFragment.orderCreatedListener = this;
		// A restored order refills the form: a new view model is built from it and set on the
		// create fragment's binding, replacing the one the fragment had.
		if (order != null) {
			RechargingOrderCreateFragment createFragment = orderCreateFragment;
			createFragment.viewModel = new RechargingOrderFormModel(order);
			createFragment.binding.setViewModel(createFragment.viewModel);
		}

		ordersFragment = (RechargingOrdersOngoingFragment) getChildFragmentManager().findFragmentById(R.id.fragment_recharging_orders_ongoing);
		historyFragment = (RechargingOrdersHistoryFragment) getChildFragmentManager().findFragmentById(R.id.fragment_recharging_orders_history);
		lastUpdate = (StatusLayout) view.findViewById(R.id.lay_last_update);
	}


	@Override
	public final void updateTitleIfNeeded() {
		super.updateTitleIfNeeded();
		this.dashboardScreen.setSelection(getAppComponent());
	}

	@Override
	public final int getTitleResId() {
		return R.string.recharging_from_invoice_title;
	}

	@Override
	public final Set<CachedRequestBase<? extends ApiRequest, ?, ?, ?>> getApiCallers() {
		return requests;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		// Removes the three layout children when the view goes away. commitAllowingStateLoss lets
		// this run even after the state has been saved.
		android.support.v4.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.remove(orderCreateFragment);
		fragmentTransaction.remove(ordersFragment);
		fragmentTransaction.remove(historyFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public final void onSubscriberSelected(SessionId sessionId) {
		((DashboardActivity) getActivity()).switchSubscriber(sessionId, false);
	}

	@Override
	public final void onAddRequested() {
		((DashboardActivity) getActivity()).onAddUser();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The header listener is set while resumed and cleared in pausePresenter, so subscriber
		// callbacks arrive only while the screen is active.
		this.dashboardScreen.listener = this;
		this.dashboardScreen.updateName();
		this.presenter.onResume();
	}

	@Override
	public final void pausePresenter() {
		super.pausePresenter();
		this.dashboardScreen.listener = null;
	}

	@Override
	public final void onSubscriberListUpdated(EventDispatcher.NoneMarker marker) {
		super.onSubscriberListUpdated(marker);
		this.dashboardScreen.updateName();
	}

	@Override
	public final void onRequestEvent(EventDispatcher.ResultEvent event) {
		super.onRequestEvent(event);
		try {
			// If the first API error has techname ERR_403, the user is sent to the dashboard. Any
			// failure while reading the error, such as a non-ApiError, a null error or an empty
			// list, throws and is swallowed below.
			if (((cz.valsaro.core.api.selfcare.data.Error) ((ApiError) event.error).getErrors().get(0)).getTechname().equals("ERR_403")) {
				NavigationHelper.openDashboard(getContext());
			}
		} catch (Exception e) {
			// error without details, nothing to handle
		}
	}

	@Override
	public final void onError(Throwable throwable) {
		Crashlytics.logException(throwable);
	}

	@Override
	public final void onRendered() {
		RechargingOrderCreateFragment rechargingOrderCreateFragment = orderCreateFragment;
		RechargingInfoCacheEntry infoEntry = rechargingOrderCreateFragment.getSessionComponent().getCacheEntry(RechargingInfoCacheEntry.class);
		if (infoEntry == null) {
			Crashlytics.logException(new ContentRenderException("rechargingInfoCacheEntry is null"));
		} else if (infoEntry.getServiceData() != null) {
			Double rechargingLimit = infoEntry.getServiceData().getRechargingLimit();
			Double rechargingLimitConsumption = infoEntry.getServiceData().getRechargingLimitConsumption();
			// The wheel counts the remaining limit. With limit 1000 and consumption 250, the max
			// is 1000, the progress 750 and the header 750. The wheel uses values truncated to
			// int, while the header uses the exact difference.
			rechargingOrderCreateFragment.limitProgressWheel.setProgressMax(rechargingLimit.intValue());
			rechargingOrderCreateFragment.limitProgressWheel.setProgress(rechargingLimit.intValue() - rechargingLimitConsumption.intValue());
			rechargingOrderCreateFragment.limitProgressWheel.setDirection(1);
			rechargingOrderCreateFragment.limitProgressWheel.setHeaderText(NumberFormatUtils.formatTrimmed(Double.valueOf(rechargingLimit.doubleValue()
			  - rechargingLimitConsumption.doubleValue())));
			if (infoEntry.getServiceData() != null) {
				RechargingInfoResponseServiceData serviceData = infoEntry.getServiceData();
				// The form's currency holds the full limit, not the remainder, paired with the
				// text of R.string.czk.
				rechargingOrderCreateFragment.viewModel.currency.set(Money.of(serviceData.getRechargingLimit().doubleValue(),
				  rechargingOrderCreateFragment.getString(R.string.czk)));
				rechargingOrderCreateFragment.viewModel.receivers = serviceData.getLastRechargedNumber();
			}
		}
		// The lists are refreshed even when the recharging info entry is missing.
		this.ordersFragment.refreshOrders();
		this.historyFragment.refreshHistory();
		RechargingOrderCreateFragment statusFragment = this.orderCreateFragment;
		StatusUtils.applyStatus(statusFragment.titleStatus, statusFragment.getSessionComponent(), null);
		LastActualizationUtil.showLastActualization(this.getContext(), this.getSessionComponent(), this.lastUpdate, requests);
	}

	@Override
	public final void onOrderCreated(RechargingOrder order) {
		this.order = order;
	}

	@Override
	public final boolean isRenderable() {
		return !((CustomerProfileResponseServiceData) getActivityComponent().getSession().cache.get(CustomerProfileCacheEntry.class).getServiceData())
		  .getCustomerProfile().isPrepaid();
	}

	@Override
	public final void retry() {
		// Retrying reloads the customer profile that isRenderable depends on.
		loadCustomerProfile();
	}
}
