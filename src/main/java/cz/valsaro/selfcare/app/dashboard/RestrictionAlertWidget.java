/*
 * Shows an error message for the customer's first restriction on a dashboard card and forwards
 * clicks on its action button to the inherited listener. bindData reads the restrictions from the
 * cached customer profile; onViewCreated must run first to find the status layout and button.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;
import android.widget.Button;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.cache.CustomerProfileCacheEntry;
import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.core.DashboardHelper;
import cz.valsaro.selfcare.widget.StatusLayout;

public class RestrictionAlertWidget extends BaseWidget {

    private StatusLayout statusLayout;
    private Button actionButton;

    public interface RestrictionListener {
        void onActionClicked();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_restriction_alert;
    }

    /**
     * The card has no indicator, so the position is ignored.
     */
    @Override
    public final void setPosition(int position) {
    }

    @Override
    public final int getSize() {
        return R.integer.widget_restriction_size;
    }

    @Override
    public final int getWidgetType() {
        return 0;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        statusLayout = (StatusLayout) view.findViewById(R.id.lay_status);
        actionButton = (Button) view.findViewById(R.id.btn_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClicked();
            }
        });
    }

    @Override
    public final void bindData(SelfCareSession session, boolean animate) {
        super.bindData(session, animate);
        // from profile
        CustomerProfileCacheEntry cacheEntry = session.getCacheEntry(CustomerProfileCacheEntry.class);
        if (cacheEntry != null) {
            // Only the first restriction chosen by DashboardHelper is shown; without a profile
            // entry or a restriction, the views keep their previous content.
            CustomerProfile.Restriction r = DashboardHelper.firstRestriction(cacheEntry.getServiceData().getCustomerProfile().getRestrictions());
            if (r != null) {
                statusLayout.setErrorMessage(DashboardHelper.getRestrictionMessageId(r));
                // A credit-expiration restriction hides the action button; every other restriction
                // shows it.
                actionButton.setVisibility(r == CustomerProfile.Restriction.CREDIT_EXPIRATION ? View.GONE : View.VISIBLE);
            }
        }
    }
}
