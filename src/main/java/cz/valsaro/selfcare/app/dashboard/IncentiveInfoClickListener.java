/*
 * Click handler for the question mark beside the credit incentive. It maps the incentive stored by
 * the widget's last bindData to an info title and a message, and asks the widget listener to show
 * them.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.selfcare.R;

final class IncentiveInfoClickListener implements View.OnClickListener {
    private final CreditWidget widget;

    IncentiveInfoClickListener(CreditWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until an incentive has been bound.
        if (widget.localIncentive != null) {


            int messageId = 0;
            int titleId = 0;

            switch (widget.localIncentive) {
                case ALL_NET:
                    messageId = R.string.credit_incentive_info_message_all_net;
                    break;
                case ON_NET_HIGH:
                    messageId = R.string.credit_incentive_info_message_on_net_high;
                    break;
                case ON_NET_LOW:
                    messageId = R.string.credit_incentive_info_message_on_net_low;
                    break;
                case ON_NET_FREE:
                    messageId = R.string.credit_incentive_info_message_on_net_free;
                    break;
            }

            switch (widget.localIncentive) {
                case ALL_NET:
                    // The title reuses the string the widget shows as the incentive text, so the
                    // info heading matches the label the user tapped beside.
                    titleId = R.string.credit_incentive_text_all_net;
                    break;
                case ON_NET_HIGH:
                    titleId = R.string.credit_incentive_text_on_net_high;
                    break;
                case ON_NET_LOW:
                    titleId = R.string.credit_incentive_text_on_net_low;
                    break;
                case ON_NET_FREE:
                    titleId = R.string.credit_incentive_text_on_net_free;
                    break;
            }

            // Incentive values outside the four handled cases leave both IDs at 0, so no info is
            // shown for them.
            if (messageId != 0 && titleId != 0) {

                widget.listener.showIncentiveInfo(titleId, messageId);
            }
        }
    }
}
