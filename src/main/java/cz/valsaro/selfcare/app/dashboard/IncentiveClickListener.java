/*
 * Click handler for the credit widget's incentive button, forwarding the click to the widget
 * listener stored at attach time.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class IncentiveClickListener implements View.OnClickListener {
    private final CreditWidget widget;

    IncentiveClickListener(CreditWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.listener.onIncentiveClick();
    }
}
