/*
 * Fills a dashboard card's progress wheel from the session's cached recharge-and-win status, and
 * forwards any click on the card to the inherited listener. onViewCreated finds the wheel and
 * indicator and must run before bindData or setPosition. bindData animates a days-left countdown
 * only for an active status whose used incentive is HYPE_RATE or ONNET_SUPERRATE. A missing cache
 * entry, or an active status with another listed incentive, shows a question mark instead. The
 * remaining cases return without changing the wheel.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.Incentive;
import cz.valsaro.core.api.selfcare.data.RechargeAndWinStatus;
import cz.valsaro.core.cache.RechargeAndWinStatusCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

public class RechargeAndWinWidget extends BaseWidget {

    private ProgressWheel3T progressWheel;
    private IndicatorLayout indicator;

    public interface RechargeAndWinListener {
        void onCardClicked();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_recharge_and_win;
    }

    @Override
    public final int getSize() {
        return R.integer.widget_recharge_and_win_size;
    }

    @Override
    public final int getWidgetType() {
        return 1;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        progressWheel = (ProgressWheel3T) view.findViewById(R.id.progress_wheel);
        indicator = (IndicatorLayout)view.findViewById(R.id.indicator);
        // The whole card is clickable, and the listener is read when the click happens, not when
        // this handler is set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardClicked();
            }

        });
    }

    @Override
    public final void bindData(SelfCareSession session, boolean animate) {
        super.bindData(session, animate);

        RechargeAndWinStatusCacheEntry rawStatusCacheEntry = session.getCacheEntry(RechargeAndWinStatusCacheEntry.class);

        if (rawStatusCacheEntry != null) {
            RechargeAndWinStatus rawStatus = rawStatusCacheEntry.getServiceData();
            // Any service status other than ACTIVE returns here, leaving the wheel as it was.
            switch (rawStatus.getServiceStatus()) {
                case ACTIVE:
                    final Incentive incentive = rawStatusCacheEntry.getServiceData().getUsedIncentive();
                    // A null incentive also returns without touching the wheel, so neither a
                    // countdown nor the question mark appears.
                    if (incentive == null) {
                        return;
                    }

                    switch (incentive) {
                        // These incentives break out of the inner switch and then out of the outer
                        // one, reaching the question mark below.
                        case UNKNOWN:
                            break;
                        case VOICE:
                            break;
                        case DATA:
                            break;
                        case SMS:
                            break;
                        case PRIME_RATE:
                            break;
                        case HYPE_RATE: {
                            // Whole days until the used incentive expires, held final for the
                            // header text provider.
                            final long finalDays = (long) DateTimeUtils.daysFromNow(rawStatus.getUsedIncentiveExpiration());
                            // The header counts up with the animation: it multiplies finalDays by
                            // the progress value the wheel passes and truncates to an int.
                            progressWheel.setDynamicHeaderText(new ProgressWheel3T.HeaderTextProvider() {
                                @Override
                                public CharSequence getText(float progressPerCent) {
                                    return String.valueOf((int) (finalDays * progressPerCent));
                                }
                            });
                            progressWheel.setMiddleText(R.string.days_left);
                            progressWheel.setFooterText(R.string.widget_recharge_and_win_advantage_hyper);
                            // Progress is the share of a 30-day span left: 15 days gives 15 * 100
                            // / 30 = 50, and 10 days gives 33 after integer division. More than 30
                            // days gives more than 100.
                            progressWheel.animateProgress((int) (finalDays * 100L / 30L), animate, animate ? 50L : -1L);
                        }
                        // Returning here keeps the question mark below off the wheel.
                        return;
                        // Same as HYPE_RATE except for the footer text.
                        case ONNET_SUPERRATE: {
                            final long finalDays = (long) DateTimeUtils.daysFromNow(rawStatus.getUsedIncentiveExpiration());
                            progressWheel.setDynamicHeaderText(new ProgressWheel3T.HeaderTextProvider() {
                                @Override
                                public CharSequence getText(float progressPerCent) {
                                    return String.valueOf((int) (finalDays * progressPerCent));
                                }
                            });
                            progressWheel.setMiddleText(R.string.days_left);
                            progressWheel.setFooterText(R.string.widget_recharge_and_win_advantage_super);
                            progressWheel.animateProgress((int) (finalDays * 100L / 30L), animate, animate ? 50L : -1L);
                        }
                        return;
                        default:
                            return;
                    }
                    break;
                default:
                    return;
            }
        }
        // Reached only with no cache entry, or with an active status whose incentive is one of the
        // five that break above.
        progressWheel.setCenterText(R.string.question_mark);
    }

    @Override
    public final void setPosition(int position) {
        indicator.setState(position);
    }

}
