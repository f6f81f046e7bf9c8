/*
 * Dashboard widget that shows an icon and a message in a StatusLayout, both taken from its
 * arguments Bundle. When the "outage" argument is true, the static message is skipped and bindData
 * instead builds an API outage message from the outage date range on the session's account.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.core.SelfCareSession;
import cz.valsaro.core.util.DateRange;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.util.MessageTextUtil;
import cz.valsaro.selfcare.widget.StatusLayout;

/**
 * Alert widget showing a status icon and a status message, or an API outage message.
 */
public class AlertWidget extends BaseWidget {

    private StatusLayout statusLayout;

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onViewCreated(View containerView) {
        super.onViewCreated(containerView);

        statusLayout = (StatusLayout) containerView.findViewById(R.id.lay_status);
        if (!isOutage()) {
            statusLayout.setStatusMessage(arguments.getString("message"));
        }
        // The icon is applied in both modes; -1 is passed when the arguments carry no "icon"
        // value.
        statusLayout.setStatusIcon(arguments.getInt("icon", -1));
    }

    @Override
    public final void bindData(SelfCareSession session, boolean swipeActive) {
        super.bindData(session, swipeActive);
        if (isOutage()) {
            DateRange dateRange = session.account.outage;
            // Without an outage range the message stays unset, because the static message was also
            // skipped in onViewCreated.
            if (dateRange != null) {
                statusLayout.setStatusMessage(MessageTextUtil.apiOutageMessage(container.getContext(), dateRange));
            }
        }
    }

    /**
     * Defaults to false, so widgets created without the flag show the static message.
     */
    private boolean isOutage(){
        return arguments.getBoolean("outage", false);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.widget_alert;
    }

    @Override
    public final void setPosition(int position) {
        // not used
    }

    @Override
    public final int getSize() {
        return R.integer.widget_alert_size;
    }

    @Override
    public final int getWidgetType() {
        return 0;
    }

}
