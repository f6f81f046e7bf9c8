/*
 * Shows the amount spent, taken from cached usage data, on an animated progress wheel, choosing
 * the figure and its footer by customer type, and forwards clicks on the card to the inherited
 * listener. onViewCreated must run before bindData or setPosition, which use the views it finds.
 * isAvailable reports false for this widget.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.AccountType;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.NumberFormatUtils;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.widget.IndicatorLayout;
import cz.valsaro.selfcare.widget.ProgressWheel3T;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

public class SpendingPostpaidWidget extends BaseWidget {

    private ProgressWheel3T progressWheel;
    private IndicatorLayout indicator;

    public interface SpendingListener {
        void onSpendingClicked();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_spending_postpaid;
    }

    @Override
    public final int getSize() {
        return R.integer.widget_spending_postpaid_size;
    }

    @Override
    public final int getWidgetType() {
        return 1;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        progressWheel = (ProgressWheel3T) view.findViewById(R.id.progress_wheel);
        indicator = (IndicatorLayout)view.findViewById(R.id.indicator);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSpendingClicked();
            }
        });
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void bindData(SelfCareSession session, boolean animate) {
        super.bindData(session, animate);
        final UsageCacheEntry2 usageCacheEntry = session.getCacheEntry(UsageCacheEntry2.class);
        if (usageCacheEntry == null) {
            progressWheel.setCenterText(R.string.question_mark);
        } else {
            final CustomerProfileCacheEntry profileEntry = session.getCacheEntry(CustomerProfileCacheEntry.class);
            // Counts as business only when every link from the profile entry down to the customer
            // profile is non-null and isBussines agrees for the account's user type.
            boolean bussines = profileEntry != null && profileEntry.getServiceData() != null && profileEntry.getServiceData().getCustomerProfile() != null && profileEntry.getServiceData().getCustomerProfile().isBussines(session.account.userType);
            // Holder for the chosen amount, giving the anonymous header provider below a final
            // reference that the branches can still set.
            final AtomicReference<BigDecimal> amount = new AtomicReference<>();
            // Legacy business accounts and non-business customers get getTotalAmountSpentScale0,
            // and other business accounts get getTotalAmountSpentWoWatScale0; each choice pairs
            // with its own footer string.
            if (bussines) {
                if (session.account.userType == AccountType.LEGACY) {
                    amount.set(usageCacheEntry.getServiceData().getTotalAmountSpentScale0());
                    progressWheel.setFooterText(R.string.bussines_legacy_vat_short);
                } else {
                    amount.set(usageCacheEntry.getServiceData().getTotalAmountSpentWoWatScale0());
                    progressWheel.setFooterText(R.string.bussines_vat_short);
                }
            } else {
                amount.set(usageCacheEntry.getServiceData().getTotalAmountSpentScale0());
                progressWheel.setFooterText(R.string.resident_vat_short);
            }
            progressWheel.setDynamicHeaderText(new ProgressWheel3T.HeaderTextProvider() {
                @Override
                public CharSequence getText(float progressPerCent) {
                    // The header counts up with the wheel: the amount times the progress value,
                    // formatted as an integer, so 1200 at a progress value of 0.5 gives 600 before
                    // formatting.
                    return NumberFormatUtils.formatInteger(Double.valueOf(amount.get().doubleValue() * progressPerCent));
                }
            });
            progressWheel.setMiddleText(R.string.spending_czk);
            // The wheel always animates to the fixed value 50, whatever the amount.
            progressWheel.animateProgress(50, animate, animate ? 50L : -1L);
        }
    }

    @Override
    public final void setPosition(int position) {
        indicator.setState(position);
    }
}
