/*
 * Carries out one scheduled widget job, using the action string stored under "update_job_action"
 * in the job's extras. It reads the session id from those extras and prepares a splash-activity
 * intent, then switches on the action. The automatic usage and wheel cases run only while the
 * screen is on and only once the shared last-update timestamp is old enough. The redirect cases
 * start the splash activity with a "launch_*" marker. The per-session cases restart the update
 * schedule and send requests for one session. Timestamps and schedules go through WidgetIntents,
 * so this code shares that state with AppWidgetUpdateServiceRunnable, which handles the same
 * eleven actions from an Intent.
 */
package cz.valsaro.selfcare.app.widget;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.PersistableBundle;

import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.DateTimeUtils;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.selfcare.app.WidgetSplashActivity;

final class AppWidgetUpdateJobRunnable implements Runnable {

    /**
     * Used as the Context for timestamps, scheduling and intents, and to start the splash
     * activity.
     */
    private final AppWidgetUpdateJobService jobService;
    private final JobParameters jobParams;

    @Override
    public final void run() {
        AppWidgetUpdateJobService service = jobService;
        // Without extras the job does nothing, and an action that matches no case also falls
        // through the switch with no effect.
        PersistableBundle bundle = jobParams.getExtras();
        if (bundle != null) {
            String action = bundle.getString("update_job_action");
            LogCategory.widget.logDebug("WidgetUpdateService action: " + action);
            if (action != null) {
                // Parsed once for every action and may be null; the redirect and per-session cases
                // check it, while the two automatic cases ignore it.
                SessionId sessionId = AppWidgetUpdateJobService.parseSessionId(bundle);
                // Built for every action but started only by the redirect cases;
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
                // context rather than an Activity.
                Intent intent = new Intent(service, WidgetSplashActivity.class);
                intent.putExtra("session_id", sessionId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LogCategory.widget.logDebug("LastAutoupdate: %s", DateTimeUtils.formatDateTime(WidgetIntents.getLastUsageUpdate(service)));
                // The next due time is the last update plus the validity, which is the same sum
                // the automatic gates below test against.
                LogCategory.widget.logDebug("NextAutoupdate: %s", DateTimeUtils.formatDateTime(WidgetIntents.getLastUsageUpdate(service) + WidgetIntents.getAutoUpdateValidity()));

                switch (action) {
                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES":

                        // When the screen is off, the recurring usage updates are cancelled and
                        // the method returns before the timestamp is touched.
                        if (!PackageUtil.isScreenOn(service.getApplicationContext())) {
                            WidgetIntents.cancelUsageUpdates(service.getApplicationContext());
                            LogCategory.widget.logDebug("automatic update - screen is off, skip update");
                            return;
                        }
                        // Runs only when a full validity period has passed: with a 15-minute
                        // validity and the last update at 10:00, a trigger at 10:14 is skipped and
                        // one at 10:15 proceeds.
                        if (WidgetIntents.getLastUsageUpdate(service) <= System.currentTimeMillis() - WidgetIntents.getAutoUpdateValidity()) {
                            LogCategory.widget.logDebug("automatic update - begin to send requests");
                            // The timestamp is written before the requests, so a further trigger
                            // within the validity window is skipped.
                            WidgetIntents.setLastUsageUpdate(service, System.currentTimeMillis());
                            AppWidgetUpdateJobService.updateUsageWidgets(service);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_LOGIN":
                        if (sessionId != null) {
                            // The "action" extra tells the splash activity which screen to open;
                            // without a session nothing is launched.
                            intent.putExtra("action", "launch_login");
                            service.startActivity(intent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_USAGE":
                        if (sessionId != null) {
                            intent.putExtra("action", "launch_usage");
                            // The category comes from the job extras and may be null.
                            intent.putExtra("category", AppWidgetUpdateJobService.parseCategory(bundle));
                            service.startActivity(intent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT":
                        if (sessionId != null) {
                            intent.putExtra("action", "launch_switch");
                            service.startActivity(intent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_TOPUP_CREDIT":
                        if (sessionId != null) {
                            intent.putExtra("action", "launch_top_up");
                            service.startActivity(intent);
                        }
                        break;
                    case "cz.valsaro.selfcare.intent.action.ACTION_REDIRECT_SPENDING":
                        if (sessionId != null) {
                            intent.putExtra("action", "launch_spending");
                            service.startActivity(intent);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES_BY_SESSION_ID_ACTION":
                        if (sessionId != null) {
                            // Cancelling, stamping and rescheduling in this order restarts the
                            // periodic cycle from now, so automatic triggers inside the next
                            // validity window skip their requests after this manual refresh.
                            WidgetIntents.cancelUsageUpdates(service.getApplicationContext());
                            WidgetIntents.setLastUsageUpdate(service, System.currentTimeMillis());
                            WidgetIntents.scheduleUsageUpdates(service.getApplicationContext());
                            AppWidgetUpdateJobService.sendUsageRequests(service, sessionId);
                        }
                        break;
                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL_BY_SESSION_ID_ACTION":
                        if (sessionId != null) {
                            // Does the same restart as the usage case, but on the wheel schedule
                            // and the wheel timestamp.
                            WidgetIntents.cancelWheelUpdates(service.getApplicationContext());
                            WidgetIntents.setLastWheelUpdate(service, System.currentTimeMillis());
                            WidgetIntents.scheduleWheelUpdates(service.getApplicationContext());
                            AppWidgetUpdateJobService.sendWheelRequests(service, sessionId);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_REFRESH_USAGE_WIDGETS_BY_SESSION_ID":
                        if (sessionId != null) {
                            LogCategory.widget.logDebug("refreshing 4xX widget - sessionId%s");
                            // Unlike the update case, this leaves the schedule and the timestamp
                            // untouched.
                            WidgetIntents.updateUsageWidgetsForSession(service, sessionId);
                        }
                        break;

                    case "cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL":
                        // Mirrors the usage screen-off path but without logging.
                        if (!PackageUtil.isScreenOn(service.getApplicationContext())) {
                            WidgetIntents.cancelWheelUpdates(service.getApplicationContext());
                            return;
                        }
                        // Uses the separate wheel timestamp but the same validity period as usage.
                        if (WidgetIntents.getLastWheelUpdate(service) <= System.currentTimeMillis() - WidgetIntents.getAutoUpdateValidity()) {
                            WidgetIntents.setLastWheelUpdate(service, System.currentTimeMillis());
                            AppWidgetUpdateJobService.updateWheelWidgets(service);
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

    AppWidgetUpdateJobRunnable(AppWidgetUpdateJobService jobService, JobParameters jobParams) {
        this.jobService = jobService;
        this.jobParams = jobParams;
    }
}
