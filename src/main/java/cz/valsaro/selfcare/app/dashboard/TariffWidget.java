/*
 * Dashboard widget that shows the customer's tariff name and, when the feature is allowed, a
 * recharge-and-win block describing the incentive in use. onViewCreated resolves the whole view
 * tree once and registers the details click handler; bindData can then run many times and rebuilds
 * visibility, texts and the alert button's click handler from two session cache entries, the
 * customer profile and the recharge-and-win status. The incentive type together with the service
 * status selects which advantage text, plain alert or buttoned alert is shown.
 * getAdvantageLabelRes maps an incentive to its advantage name resource, and both the static text
 * and the planned-deactivation message use it.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;
import cz.valsaro.core.api.selfcare.data.ServiceStatus;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.widget.AutoFitTextView;
import cz.valsaro.selfcare.widget.IndicatorLayout;

public class TariffWidget extends BaseWidget {

    private IndicatorLayout indicator;

    /**
     * Clickable container that holds cachedLayout; its click handler is set once in onViewCreated.
     */
    private View cachedRoot;
    private View cachedLayout;
    /**
     * Shown in place of cachedLayout whenever no tariff name is available.
     */
    private View unknownLayout;
    private AutoFitTextView tariffNameView;

    /**
     * Parent of all recharge-and-win views; hiding it hides the advantage, alert and placeholder
     * views together.
     */
    private View rechargeAndWinLayout;

    private View advantageLayout;
    private TextView advantageLabel;
    private TextView advantageValue;

    private TextView alertText;

    private View alertButtonedLayout;
    private TextView alertButtonedText;
    private Button alertButton;

    /**
     * Placeholder shown when the recharge-and-win status entry is missing from the cache.
     */
    private View advantageUnknownLayout;

    @Override
    public final int getSize() {
        return R.integer.widget_tariff_size;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_tariff;
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        indicator = (IndicatorLayout) view.findViewById(R.id.indicator);

        cachedRoot = view.findViewById(R.id.lay_cached_root);
        // Child lookups are scoped to parents resolved just before, so cachedRoot must be assigned
        // before cachedLayout, and cachedLayout before tariffNameView further down.
        cachedLayout = cachedRoot.findViewById(R.id.lay_cached);

        rechargeAndWinLayout = view.findViewById(R.id.lay_recharge_and_win);

        // The advantage, alert and unknown views are all searched inside rechargeAndWinLayout, so
        // that lookup has to come first.
        advantageLayout = rechargeAndWinLayout.findViewById(R.id.lay_recharge_and_win_advantage);
        advantageLabel = (TextView) advantageLayout.findViewById(R.id.lay_recharge_and_win_advantage_label);
        advantageValue = (TextView) advantageLayout.findViewById(R.id.lay_recharge_and_win_advantage_value);

        alertText = (TextView) rechargeAndWinLayout.findViewById(R.id.txt_recharge_and_win_alert);

        alertButtonedLayout = rechargeAndWinLayout.findViewById(R.id.lay_recharge_and_win_alert_buttoned);
        alertButtonedText = (TextView) alertButtonedLayout.findViewById(R.id.txt_recharge_and_win_alert_buttoned);
        alertButton = (Button) alertButtonedLayout.findViewById(R.id.btn_recharge_and_win_alert_buttoned);

        advantageUnknownLayout = rechargeAndWinLayout.findViewById(R.id.lay_recharge_and_win_advantage_unknown);

        tariffNameView = (AutoFitTextView) cachedLayout.findViewById(R.id.txt_tariff_name);
        unknownLayout = view.findViewById(R.id.lay_unknown);

        // Registered here rather than in bindData, so repeated binds never stack or replace this
        // handler.
        cachedRoot.setOnClickListener(new TariffDetailsClickListener(this));
    }

    @Override
    public final void bindData(SelfCareSession session, boolean resetToDefaultValues) {
        super.bindData(session, resetToDefaultValues);

        // Clears any handler from an earlier bind; only the hype-rate DEACTIVE and SUSPENDED
        // branches set a new one, so in every other case the button ends up with none.
        alertButton.setOnClickListener(null);

        String tariffName;
        final CustomerProfileCacheEntry customerProfileCacheEntry = session.getCacheEntry(CustomerProfileCacheEntry.class);
        // A missing profile entry is treated the same as a profile with a null tariff name.
        if (customerProfileCacheEntry == null) {
            tariffName = null;
        } else {
            tariffName = customerProfileCacheEntry.getServiceData().getCustomerProfile().getTariffName();
        }

        // Every bind resets the container to enabled and the name's compound drawables to full
        // opacity (alpha 255), whatever an earlier state left.
        cachedRoot.setEnabled(true);
        for (Drawable drawable : tariffNameView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setAlpha(255);
            }
        }

        // Only null counts as unknown; an empty name still shows the cached layout, with blank
        // text.
        if (tariffName == null) {
            unknownLayout.setVisibility(View.VISIBLE);
            cachedLayout.setVisibility(View.GONE);
            tariffNameView.setText(null);
        } else {
            tariffNameView.setText(tariffName);
            unknownLayout.setVisibility(View.GONE);
            cachedLayout.setVisibility(View.VISIBLE);
        }

        // The whole block stays hidden unless App.sFirstRun is true and DashboardHelper allows
        // recharge-and-win for the session cache; both must hold.
        if (!App.sFirstRun || !DashboardHelper.isRechargeAndWinAllowed(session.cache)) {
            rechargeAndWinLayout.setVisibility(View.GONE);
            return;
        }
        final RechargeAndWinStatusCacheEntry activationEntry = session.getCacheEntry(RechargeAndWinStatusCacheEntry.class);
        final Context context = container.getContext();
        // A missing status entry hides the inner views and shows the placeholder;
        // rechargeAndWinLayout keeps the visibility that the previous bind gave it.
        if (activationEntry == null) {
            advantageLayout.setVisibility(View.GONE);
            alertText.setVisibility(View.GONE);
            alertButtonedLayout.setVisibility(View.GONE);

            advantageUnknownLayout.setVisibility(View.VISIBLE);
            return;
        }

        rechargeAndWinLayout.setVisibility(View.VISIBLE);

        final RechargeAndWinStatus rwStatus = activationEntry.getServiceData();
        final ServiceStatus serviceStatus = rwStatus.getServiceStatus();
        final Incentive usedIncentive = rwStatus.getUsedIncentive();

        // Without an incentive in use there is nothing to describe, so the whole block is hidden.
        if (usedIncentive == null) {
            rechargeAndWinLayout.setVisibility(View.GONE);
            return;
        }

        rechargeAndWinLayout.setVisibility(View.VISIBLE);
        // Only HYPE_RATE and ONNET_SUPERRATE carry on; other incentives leave the block visible
        // with its advantage and alert views hidden.
        if (usedIncentive != Incentive.HYPE_RATE && usedIncentive != Incentive.ONNET_SUPERRATE) {
            advantageLayout.setVisibility(View.GONE);
            alertText.setVisibility(View.GONE);
            alertButtonedLayout.setVisibility(View.GONE);
            return;
        }
        advantageLayout.setVisibility(View.VISIBLE);
        advantageUnknownLayout.setVisibility(View.GONE);

        advantageLabel.setText(R.string.recharge_and_win_advantage_label);

        // Layout is visible only if ServiceStatus is ACTIVE, SUSPENDED, DEACTIVE, PLANNED_DEACTIVATION or PENDING
        switch (serviceStatus) {
            case ACTIVE:
            case SUSPENDED:
                // The incentive is read again from the entry; it is the same value as
                // usedIncentive.
                advantageValue.setText(getAdvantageLabelRes(activationEntry.getServiceData().getUsedIncentive()));
                break;
            case DEACTIVE:
                advantageValue.setText(R.string.recharge_and_win_advantage_value_not_active);
                break;
            case PLANNED_DEACTIVATION:
                // The advantage name is a format argument, e.g. HYPE_RATE inserts the
                // advantage_hype_rate string into the planned-deactivation message.
                advantageValue.setText(context.getString(R.string.recharge_and_win_advantage_value_planed_deactivation, context.getString(getAdvantageLabelRes(activationEntry.getServiceData().getUsedIncentive()))));
                break;
            case PENDING:
                advantageValue.setText(R.string.recharge_and_win_advantage_value_pending);
                break;
            case UNKNOWN:
            default:
                // The block is hidden, but execution goes on to the incentive switch below, which
                // still updates the hidden alert views.
                rechargeAndWinLayout.setVisibility(View.GONE);
                advantageValue.setText(R.string.recharge_and_win_advantage_value_unknown);
                break;
        }

        // LAYOUT is visible only  if ServiceStatus is ACTIVE, SUSPENDED or DEACTIVE

        final long daysLeft = (long) DateTimeUtils.daysFromNow(rwStatus.getUsedIncentiveExpiration());

        // daysLeft, computed just above from the incentive's expiration, is used only as the
        // format argument of the ACTIVE messages.
        switch (usedIncentive) {
            case UNKNOWN:
            case VOICE:
            case SMS:
            case DATA:
            case PRIME_RATE:
                alertButtonedLayout.setVisibility(View.GONE);
                alertText.setVisibility(View.GONE);
                break;
            case HYPE_RATE:
                // Switching on serviceStatus again; a status not listed among these cases leaves
                // the alert views as the previous bind set them.
                switch (serviceStatus) {
                    case DEACTIVE:
                        alertText.setVisibility(View.GONE);
                        // The buttoned alert appears only if the entry's allowed actions include
                        // the activation action; otherwise it is hidden.
                        if (Api.isActionAllowed(activationEntry.getAllowedActions(), "rechargeAndWin.activateRechargeAndWin")) {
                            alertButtonedLayout.setVisibility(View.VISIBLE);
                            alertButtonedText.setText(R.string.recharge_and_win_hype_rate_status_deactivated);
                            alertButton.setText(R.string.recharge_and_win_hype_rate_btn_deactivated);
                            // A new handler instance is created on each bind that reaches this
                            // branch.
                            alertButton.setOnClickListener(new RechargeSuperRateClickListener(this));
                        } else {
                            alertButtonedLayout.setVisibility(View.GONE);
                        }
                        break;
                    case ACTIVE:
                        alertText.setVisibility(View.VISIBLE);
                        alertText.setText(context.getString(R.string.recharge_and_win_hype_rate_status_activated, daysLeft));
                        alertButtonedLayout.setVisibility(View.GONE);
                        break;
                    case SUSPENDED:
                        alertText.setVisibility(View.GONE);
                        alertButtonedLayout.setVisibility(View.VISIBLE);
                        // Repeats the visibility call on the line before; the state is the same
                        // after one call or two.
                        alertButtonedLayout.setVisibility(View.VISIBLE);
                        alertButtonedText.setText(R.string.recharge_and_win_hype_rate_status_suspended);
                        alertButton.setText(R.string.recharge_and_win_hype_rate_btn_suspended);
                        // For a suspended hype rate, the button leads to a top-up through the
                        // widget listener.
                        alertButton.setOnClickListener(new RechargeDeactivateClickListener(this));
                        break;
                    case PENDING:
                    case PLANNED_DEACTIVATION:
                    case UNKNOWN:
                        alertButtonedLayout.setVisibility(View.GONE);
                        alertText.setVisibility(View.GONE);
                        break;
                }

                break;
            case ONNET_SUPERRATE:
                switch (serviceStatus) {
                    case ACTIVE:
                        alertText.setVisibility(View.VISIBLE);
                        alertText.setText(context.getString(R.string.recharge_and_win_super_rate_status_activated, daysLeft));
                        alertButtonedLayout.setVisibility(View.GONE);
                        break;
                    case DEACTIVE:
                        alertText.setVisibility(View.GONE);
                        // Text and label are set here, but no handler, so the null set at the
                        // start of bindData remains.
                        alertButtonedLayout.setVisibility(View.VISIBLE);
                        alertButtonedText.setText(R.string.recharge_and_win_super_rate_status_deactivated);
                        alertButton.setText(R.string.recharge_and_win_super_rate_btn_deactivated);
                        break;
                    case SUSPENDED:
                        alertText.setVisibility(View.GONE);
                        // As with DEACTIVE, the button stays without a click handler.
                        alertButtonedLayout.setVisibility(View.VISIBLE);
                        alertButtonedText.setText(R.string.recharge_and_win_super_rate_status_suspended);
                        alertButton.setText(R.string.recharge_and_win_super_rate_btn_suspended);
                        break;
                    case PENDING:
                    case PLANNED_DEACTIVATION:
                    case UNKNOWN:
                        alertButtonedLayout.setVisibility(View.GONE);
                        alertText.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * Any incentive besides HYPE_RATE and ONNET_SUPERRATE gets the unknown advantage string; a
     * null incentive throws NullPointerException from the switch.
     */
    public static int getAdvantageLabelRes(Incentive incentive) {
        switch (incentive) {
            case HYPE_RATE:
                return R.string.advantage_hype_rate;
            case ONNET_SUPERRATE:
                return R.string.advantage_super_rate;
            default:
                return R.string.advantage_super_unknown;
        }
    }

    @Override
    public final void setPosition(int position) {
        // The page position is passed straight to the indicator's state.
        indicator.setState(position);
    }

    @Override
    public final int getWidgetType() {
        // Type id 0; PrepaidCreditWidget reports 1.
        return 0;
    }

    /**
     * Callback for the details request; TariffDetailsClickListener calls onDetailsClicked on the
     * widget's listener when the cached tariff area is tapped.
     */
    public interface OnDetailsClickListener {
        void onDetailsClicked();

    }
}
