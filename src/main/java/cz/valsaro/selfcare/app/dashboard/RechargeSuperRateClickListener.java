/*
 * Click handler that holds a TariffWidget reference; TariffWidget attaches it to the alert button
 * when a hype-rate incentive is deactivated and activation is allowed.
 */
package cz.valsaro.selfcare.app.dashboard;

import android.view.View;

import cz.valsaro.core.api.selfcare.data.Incentive;

final class RechargeSuperRateClickListener implements View.OnClickListener {
    private final TariffWidget tariffWidget;

    RechargeSuperRateClickListener(TariffWidget tariffWidget) {
        this.tariffWidget = tariffWidget;
    }

    @Override
    public final void onClick(View v) {
        Incentive incentive = Incentive.ONNET_SUPERRATE;
    }
}
