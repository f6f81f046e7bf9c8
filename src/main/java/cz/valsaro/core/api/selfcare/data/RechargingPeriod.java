package cz.valsaro.core.api.selfcare.data;

import android.content.Context;

import cz.valsaro.core.R;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.NamedItem;

/**
 * How often a recharging order runs. Offered in the order form's interval picker.
 */
public enum RechargingPeriod implements NamedItem {
    ONETIME(R.string.recharging_period_onetime),
    WEEKLY(R.string.recharging_period_weekly),
    MONTHLY(R.string.recharging_period_monthly);

    private final int titleId;

    RechargingPeriod(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public String getName(Context context) {
        return context.getString(titleId);
    }

    /**
     * The name in the app's language, for places that have no context at hand.
     */
    public String humanName() {
        return getName(CoreApplication.getInstance());
    }
}
