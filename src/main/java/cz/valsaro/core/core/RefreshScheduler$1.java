/*
 * Timer task that, on the Timer's background thread, sets the rotate-campaign preference to true
 * using the owning scheduler's context.
 */
package cz.valsaro.core.core;

import java.util.TimerTask;

public final class RefreshScheduler$1 extends TimerTask {
    final RefreshScheduler scheduler;

    public RefreshScheduler$1(RefreshScheduler refreshScheduler) {
        super();
        scheduler = refreshScheduler;
    }

    @Override
    public final void run() {
        AppPreferences.setRotateCampaign(scheduler.context, true);
    }
}
