/*
 * Repeating task that refreshes migration rules for the current session against the app's banner
 * host.
 */
package cz.valsaro.selfcare.app;

import cz.valsaro.selfcare.util.MigrationRules;

public final class App$1 implements Runnable  {
    final App app;

    public App$1(App app) {
        this.app = app;
    }

    @Override
    public final void run() {
        MigrationRules.refreshMigration(app.bannerHost, App.getSessionManager().getCurrentSession());

        // Re-posting itself keeps the task running every 30 s until it is removed from the
        // handler.
        app.uiHandler.postDelayed(this, 30000L);
    }
}
