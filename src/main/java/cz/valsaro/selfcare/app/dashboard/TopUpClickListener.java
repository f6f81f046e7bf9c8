/*
 * Click handler for the credit widget's top-up button, forwarding the click to the widget
 * listener.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class TopUpClickListener implements View.OnClickListener {
    private final CreditWidget widget;

    TopUpClickListener(CreditWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.listener.onTopUpClick();
    }
}
