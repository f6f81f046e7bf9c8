/*
 * Forwards a click on the last-bill widget's history button to the listener held by that widget.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
    private final LastBillWidget widget;

    HistoryClickListener(LastBillWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        widget.listener.onHistoryClick();
    }
}
