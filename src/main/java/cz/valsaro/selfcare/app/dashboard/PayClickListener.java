/*
 * Forwards a click on the last-bill widget's pay button to the listener held by that widget.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class PayClickListener implements View.OnClickListener {
    private final LastBillWidget widget;

    PayClickListener(LastBillWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        widget.listener.onPayClick();
    }
}
