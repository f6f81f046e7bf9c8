/*
 * Click handler that sends the owning TariffWidget's listener a top-up request; TariffWidget
 * attaches it to the alert button for a suspended hype-rate incentive.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

final class RechargeDeactivateClickListener implements View.OnClickListener {
    private final TariffWidget tariffWidget;

    RechargeDeactivateClickListener(TariffWidget tariffWidget) {
        this.tariffWidget = tariffWidget;
    }

    @Override
    public final void onClick(View v) {
        // The listener field is read at click time, so whatever listener the widget holds then
        // receives the call.
        tariffWidget.listener.onTopUpClick();
    }
}
