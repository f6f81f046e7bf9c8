/*
 * Shows the detail of a recharge-and-win incentive. onViewCreated binds the views and sends top-up
 * clicks to the host activity's callback. updateTitleIfNeeded reads the cached
 * RechargeAndWinStatus from the session and fills a progress wheel plus left and right columns
 * with the remaining and total days. When there is no cache entry, or the active incentive is not
 * one of the two rate incentives, a question-mark placeholder is shown instead. The title header
 * status is reapplied after each filled update and on network-state or outage events.
 */
package cz.valsaro.selfcare.app.credit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;
import cz.valsaro.core.api.selfcare.data.ServiceStatus;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.Analytics.ScreenName;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.dashboard.TariffWidget;
import cz.valsaro.selfcare.app.fragments.BaseFragment;
import cz.valsaro.selfcare.util.ui.StatusHeader;
import cz.valsaro.selfcare.util.ui.StatusUtils;
import cz.valsaro.selfcare.widget.ProgressWheel2T;

public class RechargeAndWinDialog extends BaseFragment {

    /**
     * Host activity, cast in onAttach; the top-up button's click listener calls it.
     */
    private RechargeAndWinCallback callback;

    /**
     * The host activity must implement this, or onAttach throws a ClassCastException.
     */
    public interface RechargeAndWinCallback {
        void onCardTopUpRequested();
    }

    private StatusHeader titleStatus;
    private ViewGroup leftColumn;
    private TextView leftTopText;
    private TextView leftMiddleText;
    private TextView leftBottomText;
    private ProgressWheel2T progressWheel;
    private ViewGroup rightColumn;
    private TextView rightTopText;
    private TextView rightMiddleText;
    private TextView rightBottomText;
    private LinearLayoutCompat lastUpdateLayout;
    private TextView lastUpdateText;
    private View alertLayout;
    private TextView alertText;
    private Button topUpButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_widget_recharge_and_win, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Row texts are looked up inside their own column, last-update or alert layout rather than
        // across the whole view.
        titleStatus = new StatusHeader((ViewGroup) view.findViewById(R.id.lay_title_status));
        leftColumn = view.findViewById(R.id.layout_column_left);
        leftTopText = leftColumn.findViewById(R.id.txt_row_top_left);
        leftMiddleText = leftColumn.findViewById(R.id.txt_row_middle_left);
        leftBottomText = leftColumn.findViewById(R.id.txt_row_bottom_left);
        progressWheel = view.findViewById(R.id.progress_wheel);
        rightColumn = view.findViewById(R.id.layout_column_right);
        rightTopText = rightColumn.findViewById(R.id.txt_row_top_right);
        rightMiddleText = rightColumn.findViewById(R.id.txt_row_middle_right);
        rightBottomText = rightColumn.findViewById(R.id.txt_row_bottom_right);
        lastUpdateLayout = view.findViewById(R.id.lay_last_update);
        lastUpdateText = lastUpdateLayout.findViewById(R.id.txt_last_update);
        alertLayout = view.findViewById(R.id.lay_alert);
        alertText = alertLayout.findViewById(R.id.txt_alert);
        topUpButton = view.findViewById(R.id.btn_top_up);
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCardTopUpRequested();
            }
        });
    }

    @Override
    public void updateTitleIfNeeded() {
        super.updateTitleIfNeeded();

        final SelfCareSession session = getSessionComponent();
        // With no entry the early return below also skips the last-update line and the status
        // refresh.
        RechargeAndWinStatusCacheEntry cacheEntry = session.getCacheEntry(RechargeAndWinStatusCacheEntry.class);
        if (cacheEntry == null) {
            showUnknownState();
            return;
        }
        RechargeAndWinStatus data = cacheEntry.getServiceData();
        ServiceStatus status = data.getServiceStatus();
        // Only ACTIVE is handled. For any other status the value views keep what they showed
        // before, while the last-update text below is still set.
        switch (status) {
            case ACTIVE:
                Incentive incentive = cacheEntry.getServiceData().getUsedIncentive();
                switch (incentive) {
                    // The two rate incentives show a day countdown; every other incentive value
                    // falls back to the placeholder state.
                    case HYPE_RATE:
                    case ONNET_SUPERRATE:
                        alertLayout.setVisibility(View.VISIBLE);
                        // the incentive runs for 30 days in total
                        final long daysRemaining = (long) DateTimeUtils.daysFromNow(data.getUsedIncentiveExpiration());
                        // Share of the 30-day period left, using integer division: 12 days gives
                        // 12 * 100 / 30 = 40, and 13 days gives 43.
                        progressWheel.setProgress((int) (daysRemaining * 100 / 30));
                        // The empty center text clears any question mark left on the wheel by
                        // showUnknownState.
                        progressWheel.setCenterText("");
                        leftTopText.setText(R.string.remaining);
                        leftMiddleText.setText(String.valueOf(daysRemaining));
                        // The plural form follows the actual day count, so 1 and 5 days can pick
                        // different wordings.
                        leftBottomText.setText(getActivity().getResources().getQuantityText(R.plurals.days2, (int) daysRemaining));
                        // The empty arguments fill the format placeholders, and trim drops any
                        // leading or trailing whitespace they leave.
                        rightTopText.setText(getString(R.string.of_total, "", "").trim());
                        rightMiddleText.setText("30");
                        rightBottomText.setText(getActivity().getResources().getQuantityText(R.plurals.days2, 30));
                        // The detailed title names the incentive through the label resource that
                        // TariffWidget maps it to.
                        titleStatus.setTitle(getString(R.string.recharge_and_win_title_detailed, getString(TariffWidget.getAdvantageLabelRes(incentive))));
                        break;
                    case DATA:
                    case VOICE:
                    case SMS:
                    case PRIME_RATE:
                    case UNKNOWN:
                        showUnknownState();
                        break;
                }
                break;
        }

        // Reached for every status once a cache entry exists, so the timestamp always reflects the
        // cached data.
        Long cacheTime = cacheEntry.getTimeStamp();
        lastUpdateText.setText(getString(R.string.last_actualization, DateTimeUtils.formatDateTime(cacheTime)));
        lastUpdateLayout.setVisibility(View.VISIBLE);

        refreshStatus();
    }

    /**
     * Placeholder state: hides the alert, shows question marks for the remaining days and on the
     * wheel, keeps the fixed 30-day total and uses the generic title.
     */
    private void showUnknownState() {
        alertLayout.setVisibility(View.GONE);
        leftTopText.setText(R.string.remaining);
        leftMiddleText.setText(R.string.question_mark);
        // The count of 10 only selects the plural wording shown next to the question mark.
        leftBottomText.setText(getActivity().getResources().getQuantityText(R.plurals.days2, 10));
        rightTopText.setText(getString(R.string.of_total, "", "").trim());
        rightMiddleText.setText("30");
        rightBottomText.setText(getActivity().getResources().getQuantityText(R.plurals.days2, 30));
        progressWheel.setCenterText(R.string.question_mark);
        titleStatus.setTitle(getText(R.string.recharge_and_win_title));
    }

    @Override
    public CharSequence getTitleText() {
        return getText(R.string.recharge_and_win_title);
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

    /**
     * Applies the session's status to the title header; null is passed where
     * SpendingPostpaidDialog passes its required request set.
     */
    private void refreshStatus() {
        StatusUtils.applyStatus(titleStatus, getSessionComponent(), null);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.WIDGET_DETAIL_RECHARGE_AND_WIN;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails at attach time with a message naming the host, rather than later on the first
            // top-up click.
            this.callback = (RechargeAndWinCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RechargeAndWinCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
