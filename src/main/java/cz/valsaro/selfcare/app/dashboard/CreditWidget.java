/*
 * Dashboard widget showing prepaid credit: the amount in CZK, its expiry date and the current
 * recharge incentive, with buttons for top-up and incentive activation. onViewCreated looks up the
 * views and wires three click listeners that call back through the widget's listener. bindData
 * resets visibilities, then fills the views from the session's prepaid credit and recharge-and-win
 * cache entries. The incentive chosen during bindData is kept in a field, so
 * IncentiveInfoClickListener can show matching info on a later click.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.Credit;
import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.ServiceStatus;
import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.StatusLayout;

import java.util.List;

public class CreditWidget extends BaseWidget {
	
	
	/**
	 * Package-private so IncentiveInfoClickListener can read it; reassigned on each bind that
	 * finds recharge-and-win service data.
	 */
	Incentive localIncentive;

	private IndicatorLayout indicator;
	private View cachedLayout;
	private TextView creditText;
	private View expireDateLayout;
	private TextView expiryDateText;
	private View incentiveLayout;
	private TextView incentiveText;
	private StatusLayout noIncentiveStatus;
	private TextView questionMarkText;
	private Button topUpButton;
	private Button incentiveButton;
	private View unknownLayout;
	
	@SuppressWarnings("ConstantConditions")
	@Override
	public final void onViewCreated(final View view) {
		super.onViewCreated(view);
		
		indicator = (IndicatorLayout) view.findViewById(R.id.indicator);
		
		cachedLayout = view.findViewById(R.id.lay_cached);
		// These views are looked up inside the cached layout, so they are shown and hidden
		// together with it.
		creditText = (TextView) cachedLayout.findViewById(R.id.txt_credit_value);
		expireDateLayout = cachedLayout.findViewById(R.id.sec_expire_date);
		expiryDateText = (TextView) cachedLayout.findViewById(R.id.txt_credit_expire_date);
		incentiveLayout = cachedLayout.findViewById(R.id.sec_incentive);
		incentiveText = (TextView) cachedLayout.findViewById(R.id.txt_credit_incentive);
		noIncentiveStatus = (StatusLayout) cachedLayout.findViewById(R.id.lay_no_incentive);
		questionMarkText = (TextView) cachedLayout.findViewById(R.id.incentive_question_mark);
		topUpButton = (Button) cachedLayout.findViewById(R.id.btn_top_up);
		incentiveButton =  (Button) cachedLayout.findViewById(R.id.btn_incentive);
		
		unknownLayout = view.findViewById(R.id.lay_unknown);
		
		questionMarkText.setOnClickListener(new IncentiveInfoClickListener(this));
		topUpButton.setOnClickListener(new TopUpClickListener(this));
		incentiveButton.setOnClickListener(new IncentiveClickListener(this));
	}


	@Override
	public final void bindData(SelfCareSession session, boolean swipeActive) {
		super.bindData(session, swipeActive);
		
		// The views are reused across binds, so each bind first returns them to one known state,
		// and every branch below only turns parts on or off from there.
		questionMarkText.setVisibility(View.VISIBLE);
		expireDateLayout.setVisibility(View.GONE);
		incentiveLayout.setVisibility(View.GONE);
		incentiveButton.setVisibility(View.GONE);
		noIncentiveStatus.setVisibility(View.GONE);
		
		PrepaidCreditCacheEntry localPrepaidCreditCacheEntry = session.getCacheEntry(PrepaidCreditCacheEntry.class);
		// With no credit cached yet, the unknown layout replaces all credit and incentive views.
		if (localPrepaidCreditCacheEntry == null)
		{
			unknownLayout.setVisibility(View.VISIBLE);
			cachedLayout.setVisibility(View.GONE);
		}
		else
		{

			unknownLayout.setVisibility(View.GONE);
			cachedLayout.setVisibility(View.VISIBLE);
			

			expireDateLayout.setVisibility(View.VISIBLE);

			// A present credit entry is expected to carry service data with a prepaid credit and
			// its credit.
			Credit localCredit = localPrepaidCreditCacheEntry.getServiceData().getPrepaidCredit().getCredit();
			creditText.setText(NumberFormatUtils.formatTwoDecimalsWithUnit(localCredit.getAmount(), container.getContext().getString(R.string.czk)));
			expiryDateText.setText(DateTimeUtils.formatDate(localCredit.getExpiryDate()));
			
			RechargeAndWinStatusCacheEntry localRechargeAndWinStatusCacheEntry = session.getCacheEntry(RechargeAndWinStatusCacheEntry.class);
			if (localRechargeAndWinStatusCacheEntry != null && localRechargeAndWinStatusCacheEntry.getServiceData() != null) {

				ServiceStatus localServiceStatus = localRechargeAndWinStatusCacheEntry.getServiceData().getServiceStatus();
				// The used incentive is preferred; only the ACTIVE status falls back to the
				// requested incentive below.
				localIncentive = localRechargeAndWinStatusCacheEntry.getServiceData().getUsedIncentive();
				if (localServiceStatus == ServiceStatus.ACTIVE) {


					if (localIncentive == null) {
						localIncentive = localRechargeAndWinStatusCacheEntry.getServiceData().getRequestedIncentive();
					}

					if (localIncentive != null) {
						String incentiveString = getIncentiveText(localIncentive);
						// An incentive with no label from getIncentiveText is shown as none and
						// its info icon is hidden, because the info listener has no text for it
						// either.
						if (incentiveString != null) {
							incentiveText.setText(incentiveString);
						} else {
							questionMarkText.setVisibility(View.GONE);
							incentiveText.setText(container.getContext().getString(R.string.credit_incentive_text_none));
						}

					} else {

						noIncentiveStatus.setStatusMessage(container.getContext().getString(R.string.credit_incentive_text_no_incentive));
						noIncentiveStatus.setVisibility(View.VISIBLE);
					}
				} else if (localServiceStatus == ServiceStatus.DEACTIVE) {

					// A deactivated service always shows none with no info icon, whatever
					// incentive is stored.
					questionMarkText.setVisibility(View.GONE);
					incentiveText.setText(container.getContext().getString(R.string.credit_incentive_text_none));
				} else if (localServiceStatus == ServiceStatus.SUSPENDED) {

					if (localIncentive != null) {

						String incentiveString = getIncentiveText(localIncentive);
						if (incentiveString != null) {
							incentiveText.setText(incentiveString);
						} else {
							questionMarkText.setVisibility(View.GONE);
							incentiveText.setText(container.getContext().getString(R.string.credit_incentive_text_none));
						}
					} else {
						noIncentiveStatus.setStatusMessage(container.getContext().getString(R.string.credit_incentive_text_no_incentive));
						noIncentiveStatus.setVisibility(View.VISIBLE);

					}
				} else if (localServiceStatus == ServiceStatus.PENDING) {

					if (localIncentive != null) {

						String incentiveString = getIncentiveText(localIncentive);
						if (incentiveString != null) {
							incentiveText.setText(incentiveString);
						} else {
							questionMarkText.setVisibility(View.GONE);
							incentiveText.setText(container.getContext().getString(R.string.credit_incentive_text_none));
						}
					} else {
						noIncentiveStatus.setStatusMessage(container.getContext().getString(R.string.credit_incentive_text_no_incentive));
						noIncentiveStatus.setVisibility(View.VISIBLE);

					}
				} else if (localServiceStatus == ServiceStatus.PLANNED_DEACTIVATION) {

					incentiveLayout.setVisibility(View.GONE);
				}

				List<AllowedAction> localList = localRechargeAndWinStatusCacheEntry.getAllowedActions();
				// One allowed action is enough to show the incentive section and its button; a
				// null list counts as none allowed.
				boolean isAllowed = false;
				if (localList != null) {
					for (AllowedAction allowedAction : localList) {
						if (allowedAction.isAllowed()) {
							isAllowed = true;
							break;
						}
					}
				}

				// The info icon is hidden whenever no incentive was found, because its listener
				// shows nothing for a null incentive.
				if (localIncentive == null) {
					questionMarkText.setVisibility(View.GONE);
				}

				if (isAllowed) {

					incentiveButton.setVisibility(View.VISIBLE);
					// The incentive text set above is visible only on this path, because the reset
					// at the start hid the incentive layout.
					incentiveLayout.setVisibility(View.VISIBLE);
				}

				// hide incentive activation button when notifications enabled
				if (App.sNotificationsEnabled) {
					// The incentive layout stays visible here; only the activation button is
					// hidden.
					incentiveButton.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Returns null for incentive values other than the four labelled ones, and callers then show
	 * none instead. It is only called with a non-null incentive, because a switch on a null enum
	 * would throw.
	 */
	private String getIncentiveText(Incentive incentive) {
		switch (incentive) {
			case ALL_NET:
				return container.getContext().getString(R.string.credit_incentive_text_all_net);
			case ON_NET_HIGH:
				return container.getContext().getString(R.string.credit_incentive_text_on_net_high);
			case ON_NET_LOW:
				return container.getContext().getString(R.string.credit_incentive_text_on_net_low);
			case ON_NET_FREE:
				return container.getContext().getString(R.string.credit_incentive_text_on_net_free);
			default:
				return null;
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.widget_credit;
	}

	@Override
	public final void setPosition(int position) {
		// Forwards the widget's position to the page indicator.
		indicator.setState(position);
	}

	@Override
	public final int getSize() {
		return R.integer.widget_credit_size;
	}

	@Override
	public final int getWidgetType() {
		return 0;
	}
	
	/**
	 * Declares callbacks with the same signatures the three click listeners call on the widget
	 * listener.
	 */
	public interface CreditWidgetListener
	{
		void onTopUpClick();
		
		void onIncentiveClick();
		
		void showIncentiveInfo(int titleId, int messageId);
	}


}
