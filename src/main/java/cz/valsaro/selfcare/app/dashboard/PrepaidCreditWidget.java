/*
 * Dashboard widget that shows how long prepaid credit stays valid on a progress wheel.
 * onViewCreated looks up the wheel and the page indicator, and bindData and setPosition use them
 * afterwards, so it must run before either of them. bindData reads the prepaid credit entry from
 * the session cache. It shows a question mark when that entry is missing, a fixed zero once the
 * expiry date has passed, and otherwise a day count that climbs along with the wheel animation.
 * isAvailable returns false.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.cache.PrepaidCreditCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

/**
 * The wheel and indicator fields stay null until onViewCreated assigns them.
 */
public class PrepaidCreditWidget extends BaseWidget {

    private ProgressWheel3T progressWheel;
    private IndicatorLayout indicator;

    @Override
    public final int getSize() {
        return R.integer.widget_spending_prepaid_size;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_spending_prepaid;
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        progressWheel = (ProgressWheel3T) view.findViewById(R.id.progress_wheel);
        indicator = (IndicatorLayout) view.findViewById(R.id.indicator);
    }

    @Override
    public final void bindData(SelfCareSession session, boolean resetToDefaultValues) {
        super.bindData(session, resetToDefaultValues);
        final PrepaidCreditCacheEntry creditEntry = session.getCacheEntry(PrepaidCreditCacheEntry.class);
        // With no cached entry, only the centre text changes; header, middle and footer texts keep
        // whatever an earlier bind set, and no animation is started.
        if (creditEntry == null) {
            progressWheel.setCenterText(R.string.question_mark);
            return;
        }

        final org.threeten.bp.ZonedDateTime expiryDate = creditEntry.getServiceData().getPrepaidCredit().getCredit().getExpiryDate();
        // Expiry is compared against the current time, so credit that expires later today still
        // takes the counting branch below.
        if (expiryDate.isBefore(DateTimeUtils.now())) {
            progressWheel.setHeaderText("0");
        } else {
            // Held in a final local so the anonymous provider can capture it for the rest of the
            // animation.
            final long daysLeft = (long) DateTimeUtils.daysFromNow(expiryDate);
            progressWheel.setDynamicHeaderText(new ProgressWheel3T.HeaderTextProvider() {
                @Override
                public final CharSequence getText(float progress) {
                    // The header follows the animation, e.g. daysLeft 10 at progress 0.55 gives
                    // 5.5, truncated by the int cast to "5", and it reaches "10" at progress 1.
                    return String.valueOf((int) (daysLeft * progress));
                }
            });
        }
        progressWheel.setMiddleText(R.string.days_left);
        progressWheel.setFooterText(R.string.credit_validity);
        // Animation is only triggered by the resetToDefaultValues parameter
        progressWheel.animateProgress(50, resetToDefaultValues, resetToDefaultValues ? 50L : -1L);
    }

    @Override
    public final void setPosition(int position) {
        // The page position is passed straight to the indicator's state.
        indicator.setState(position);
    }


    @Override
    public final int getWidgetType() {
        // Type id 1; TariffWidget reports 0.
        return 1;
    }

    @Override
    public final boolean isAvailable() {
        // Unconditionally false, whatever the session holds.
        return false;
    }
}
