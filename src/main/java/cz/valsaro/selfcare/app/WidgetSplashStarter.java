/*
 * Runnable that hands routing to the UI thread: each run posts a new LaunchRouteRunnable for the
 * same splash activity through runOnUiThread.
 */
package cz.valsaro.selfcare.app;

final class WidgetSplashStarter implements Runnable {
    private final WidgetSplashActivity activity;

    @Override
    public final void run() {
        final WidgetSplashActivity activity = this.activity;
        activity.runOnUiThread(new LaunchRouteRunnable(activity));
    }

    WidgetSplashStarter(WidgetSplashActivity activity) {
        this.activity = activity;
    }
}
