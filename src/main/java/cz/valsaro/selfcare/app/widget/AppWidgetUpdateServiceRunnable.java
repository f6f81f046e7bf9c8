/*
 * Handles one widget action intent on the main thread after AppWidgetUpdateService posts it. It
 * reads the action, takes the session id from the intent extras and prepares a splash-activity
 * intent, then switches on the action. The automatic usage and wheel updates run only with the
 * screen on and once the last-update timestamp has aged past the validity period, and they send
 * requests for every known session. The redirect actions start the splash activity with a
 * "launch_*" marker. The per-session actions restart the schedule, stamp the time and send
 * requests for one session, or just redraw its widgets.
 */
package cz.valsaro.selfcare.app.widget;

import android.content.Intent;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.selfcare.app.WidgetSplashActivity;

final class AppWidgetUpdateServiceRunnable implements Runnable {

    private final AppWidgetUpdateService service;
    private final Intent intent;

    @Override
    public final void run() {
        AppWidgetUpdateService service = this.service;
        Intent intent = this.intent;
        // A null intent or a null action does nothing, and an unknown action falls through the
        // switch.
        if (intent != null) {
            String action = intent.getAction();
            LogCategory.widget.logDebug("WidgetUpdateService action: " + action);
            if (action != null) {
                // Null when the extra is missing or cannot be unparcelled; every case except the
                // two automatic ones checks for this.
                SessionId sessionId = AppWidgetUpdateService.getSessionId(intent);
                Intent newintent = new Intent(service, WidgetSplashActivity.class);
                newintent.putExtra("session_id", sessionId);
                // FLAG_ACTIVITY_NEW_TASK is required because the splash activity is started from a
                // Service context.
                newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                switch (action) {
                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES":

                        // With the screen off, the recurring usage updates are cancelled and the
                        // method returns without touching the timestamp.
                        if (!PackageUtil.isScreenOn(service.getApplicationContext())) {
                            WidgetIntents.cancelUsageUpdates(service.getApplicationContext());
                            LogCategory.widget.logDebug("automatic update - screen is off, skip update");
                            return;
                        }
                        // Proceeds once a full validity period has passed: with a 15-minute
                        // validity and the last update at 10:00, a trigger at 10:14 is skipped and
                        // one at 10:15 sends requests.
                        if (WidgetIntents.getLastUsageUpdate(service) <= System.currentTimeMillis() - WidgetIntents.getAutoUpdateValidity()) {
                            LogCategory.widget.logDebug("automatic update - begin to send requests");
                            // The timestamp is stamped before the requests, so a trigger repeated
                            // within the validity window is skipped.
                            WidgetIntents.setLastUsageUpdate(service, System.currentTimeMillis());
                            AppWidgetUpdateService.sendUsageRequestsForAllSessions(service);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_LOGIN":
                        if (sessionId != null) {
                            // The "action" extra selects which screen the splash activity opens.
                            newintent.putExtra("action", "launch_login");
                            service.startActivity(newintent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_USAGE":
                        if (sessionId != null) {
                            newintent.putExtra("action", "launch_usage");
                            // The category is read from the incoming intent, where createIntent
                            // merged it in, and is null if absent.
                            newintent.putExtra("category", AppWidgetUpdateService.getCategory(intent));
                            service.startActivity(newintent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT":
                        if (sessionId != null) {
                            newintent.putExtra("action", "launch_switch");
                            service.startActivity(newintent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_TOPUP_CREDIT":
                        if (sessionId != null) {
                            newintent.putExtra("action", "launch_top_up");
                            service.startActivity(newintent);
                        }
                        break;
                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_SPENDING":
                        if (sessionId != null) {
                            newintent.putExtra("action", "launch_spending");
                            service.startActivity(newintent);
                        }
                        break;
                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES_BY_SESSION_ID_ACTION":
                        if (sessionId != null) {
                            // Cancel, stamp, then reschedule: this restarts the periodic cycle
                            // from now, so automatic triggers during the next validity window skip
                            // their requests.
                            WidgetIntents.cancelUsageUpdates(service.getApplicationContext());
                            WidgetIntents.setLastUsageUpdate(service, System.currentTimeMillis());
                            WidgetIntents.scheduleUsageUpdates(service.getApplicationContext());
                            AppWidgetUpdateService.sendUsageRequests(service, sessionId);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REFRESH_USAGE_WIDGETS_BY_SESSION_ID":
                        if (sessionId != null) {
                            LogCategory.widget.logDebug("refreshing 4xX widget - sessionId%s");
                            // Unlike the update case, this changes neither the schedule nor the
                            // timestamp.
                            WidgetIntents.updateUsageWidgetsForSession(service, sessionId);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL_BY_SESSION_ID_ACTION":
                        if (sessionId != null) {
                            // Does the same restart as the usage case, but on the wheel schedule
                            // and the wheel timestamp.
                            WidgetIntents.cancelWheelUpdates(service.getApplicationContext());
                            WidgetIntents.setLastWheelUpdate(service, System.currentTimeMillis());
                            WidgetIntents.scheduleWheelUpdates(service.getApplicationContext());
                            AppWidgetUpdateService.sendWheelRequests(service, sessionId);
                        }
                        break;
                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL":
                        // Mirrors the usage screen-off path but without logging.
                        if (!PackageUtil.isScreenOn(service.getApplicationContext())) {
                            WidgetIntents.cancelWheelUpdates(service.getApplicationContext());
                            return;
                        }
                        // Uses the wheel timestamp with the same validity period as usage.
                        if (WidgetIntents.getLastWheelUpdate(service) <= System.currentTimeMillis() - WidgetIntents.getAutoUpdateValidity()) {
                            WidgetIntents.setLastWheelUpdate(service, System.currentTimeMillis());
                            AppWidgetUpdateService.sendWheelRequestsForAllSessions(service);
                        }
                        break;
                    case "cz.valsaro.selfcare.intent.action.ACTION_REFRESH_WHEEL_WIDGETS_BY_SESSION_ID":
                        if (sessionId != null) {
                            WidgetIntents.updateWheelWidgetsForSession(service, sessionId);
                        }
                        break;
                }
            }
        }
    }

    AppWidgetUpdateServiceRunnable(AppWidgetUpdateService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }
}
