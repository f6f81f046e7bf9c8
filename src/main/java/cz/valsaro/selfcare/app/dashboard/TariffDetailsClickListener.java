package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

/**
 * Click handler that asks the owning TariffWidget's listener to open details; TariffWidget
 * registers it on its cached tariff area once, in onViewCreated.
 */
final class TariffDetailsClickListener implements View.OnClickListener {

    private final TariffWidget tariffWidget;

    TariffDetailsClickListener(TariffWidget tariffWidget) {
        this.tariffWidget = tariffWidget;
    }

    @Override
    public final void onClick(View v) {
        // The widget's listener is read at click time, not captured when the handler is built.
        tariffWidget.listener.onDetailsClicked();
    }
}
