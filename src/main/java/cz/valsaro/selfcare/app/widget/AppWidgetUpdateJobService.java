/*
 * Runs widget refresh work as a scheduled job and provides helpers that refresh usage and wheel
 * widgets per session. On Android O and later, onStartJob first creates a low-importance
 * notification channel and starts in the foreground, then queues the update runnable and the job's
 * completion on the main thread. The per-session helpers gather the item types shown by that
 * session's widgets and request usage or prepaid credit only for those types. They then record an
 * analytics event and refresh the session's widgets. The static parse helpers read a session id
 * and a category from the job's extras.
 */
package cz.valsaro.selfcare.app.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v4.app.NotificationCompat;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

import io.reactivex.Observable;

import java.util.EnumSet;
import java.util.Set;

public class AppWidgetUpdateJobService extends JobService {


    /**
     * Each action pairs an intent action name with the numeric id that getActionId returns.
     */
    private static WidgetAction usagesAction = new WidgetAction("cz.valsaro.selfcare.intent.action.ACTION_UPDATE_USAGES", 1);
    private static WidgetAction wheelAction = new WidgetAction("cz.valsaro.selfcare.intent.action.ACTION_UPDATE_WHEEL", 2);

    public static WidgetAction[] actions = new WidgetAction[]{
        usagesAction,
        wheelAction,
    };

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the id of the first action whose name matches, falling back to the usages action's
     * id. For example, the wheel action name gives 2 and an unknown name gives 1.
     */
    public static int getActionId(String actionName) {
        return Observable.fromArray(actions).filter((WidgetAction i) -> i.actionName.equals(actionName)).map((action) -> action.actionId).first(usagesAction.actionId).blockingGet();
    }

    public static final class WidgetAction {

        String actionName;
        int actionId;

        private WidgetAction(String actionName, int actionId) {
            this.actionName = actionName;
            this.actionId = actionId;
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        // Below Android O no channel or foreground notification is created, and the method goes
        // straight to posting the work.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("t-mobile_notification_channel", "examplecorp appWidget job", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("examplecorp notificationchannel");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "t-mobile_notification_channel");
            notificationCompat.setOngoing(true);
            notificationCompat.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_text_update_in_progress)).setSmallIcon(R.drawable.ic_stat_ic_icon);
            final Notification notification = notificationCompat.build();
            // Puts the service in the foreground with the ongoing notification built above.
            startForeground(1001, notification);

            LogCategory.logDebug("Job Executed!");
        }

        // The work is posted to the main thread and true is returned, which tells the system the
        // job is still running after onStartJob returns. It is finished once that work has run.
        handler.post(new AppWidgetUpdateJobRunnable(this, jobParameters));
        handler.post(() -> jobFinished(jobParameters, false));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule a job that it stops.
        return false;
    }

    /**
     * A null bundle throws. A missing session_id, or a BadParcelableException while reading it,
     * gives null, so callers must handle a null id.
     */
    static SessionId parseSessionId(final PersistableBundle persistableBundle) {
        if (persistableBundle == null) {
            throw new IllegalArgumentException("intent cannot be null");
        }

        try {
            final String sessionIdString = persistableBundle.getString("session_id");
            return sessionIdString == null
                ? null : SessionId.fromSessionId(sessionIdString);
        } catch (final BadParcelableException e) {
            return null;
        }
    }

    /**
     * Any failure while reading or parsing the JSON category gives null instead of an exception,
     * but a null bundle still throws.
     */
    static Category parseCategory(final PersistableBundle persistableBundle) {
        if (persistableBundle == null) {
            throw new IllegalArgumentException("intent cannot be null");
        }

        try {
            final String contentCategory = persistableBundle.getString("data_category");
            return GsonTypeAdapters.gson.fromJson(contentCategory, Category.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends requests for every session that has usage widgets, one session at a time.
     */
    static void updateUsageWidgets(final Context context) {
        for (final SessionId sessionId : WidgetIntents.getUsageSessionIds()) {
            sendUsageRequests(context, sessionId);
        }
    }

    /**
     * Same as the usage variant, but for the sessions that have wheel widgets.
     */
    static void updateWheelWidgets(final Context context) {
        for (final SessionId sessionId : WidgetIntents.getWheelSessionIds()) {
            sendWheelRequests(context, sessionId);
        }
    }

    static void sendUsageRequests(
        final Context context,
        final SessionId sessionId
    ) {
        LogCategory.logDebug("4xX widget - sending requests for sessionId:%s", sessionId);

        final ResponseCacheHandler responseHandler =
            App.getSessionManager().getSession(sessionId);

        // With no live session, the requests and analytics are skipped, but the widgets for the
        // session are still refreshed at the end.
        if (responseHandler != null) {
            final Set<Integer> sessionIds =
                WidgetIntents.getSessionWidgetIds(context, sessionId,
                    UsageWidgetProvider.class, UsageWidgetProvider4x2.class);

            // Union of the entity types across every widget of the session from both usage widget
            // providers, so one request covers all of them.
            final Set<SettingsItemType> containingSettings =
                EnumSet.noneOf(SettingsItemType.class);

            for (final Integer widgetId : sessionIds) {
                final MultiWidgetState settings = (MultiWidgetState)
                    WidgetIntents.getSettings(widgetId, UsageWidgetProvider.class);
                containingSettings.addAll(settings.getContainingEntityTypes());
            }

            // Usage and spending share the usage request, so a session showing either one, or
            // both, sends a single usage request.
            if (containingSettings.contains(SettingsItemType.USAGE) ||
                containingSettings.contains(SettingsItemType.SPENDING)) {
                responseHandler.requestUsage(true, Api.APP_PART_WIDGET);
                LogCategory.logDebug("sending usage request for session id " + sessionId);
            }

            if (containingSettings.contains(SettingsItemType.CREDIT)) {
                responseHandler.requestPrepaidCredit(true, Api.APP_PART_WIDGET);
                LogCategory.logDebug("sending credit request for session id " + sessionId);
            }

            App.getAnalyticsTracker().trackEvent(PushType.APP_WIDGET, PushAction.APP_WIDGET_UPDATE);
            App.getSessionMonitor().trackAppWidget(PushAction.APP_WIDGET_UPDATE.name());
        }

        // Runs for every session, even when no response handler was found.
        WidgetIntents.updateUsageWidgetsForSession(context, sessionId);
    }

    static void sendWheelRequests(
        final Context context,
        final SessionId sessionId
    ) {
        LogCategory.logDebug("Wheel widget - sending requests for sessionId:%s", sessionId);

        final ResponseCacheHandler responseHandler =
            App.getSessionManager().getSession(sessionId);

        if (responseHandler != null) {
            final Set<Integer> sessionIds =
                WidgetIntents.getSessionWidgetIds(context, sessionId,
                    WheelWidgetProvider.class);

            final Set<SettingsItemType> containingTypes =
                EnumSet.noneOf(SettingsItemType.class);

            // Each wheel widget contributes only its selected item, and a widget with no selection
            // adds nothing.
            for (final Integer id : sessionIds) {
                final SingleWidgetState settings = (SingleWidgetState)
                    WidgetIntents.getSettings(id, WheelWidgetProvider.class);
                final SettingsItem currentItem = settings.getSelectedSettingsItem();
                if (currentItem != null) containingTypes.add(currentItem.type);
            }

            if (containingTypes.contains(SettingsItemType.USAGE)) {
                responseHandler.requestUsage(true, Api.APP_PART_WIDGET);
                LogCategory.logDebug("Wheel widget - sending usage request for session id " + sessionId);
            }

            // Spending also needs the cached usage data to have showSpending set. Because of the
            // short-circuit, the cache is read only when a widget selects spending, and it must
            // then hold service data.
            if (containingTypes.contains(SettingsItemType.SPENDING) && ((UsageResponseServiceData2) responseHandler.getCacheEntry(UsageCacheEntry2.class).getServiceData()).isShowSpending()) {
                responseHandler.requestUsage(true, Api.APP_PART_WIDGET);
            }

            if (containingTypes.contains(SettingsItemType.CREDIT)) {
                responseHandler.requestPrepaidCredit(true, Api.APP_PART_WIDGET);
                LogCategory.logDebug("Wheel widget - sending credit request for session id " + sessionId);
            }

            App.getAnalyticsTracker().trackEvent(PushType.APP_WIDGET, PushAction.APP_WIDGET_UPDATE);
            App.getSessionMonitor().trackAppWidget(PushAction.APP_WIDGET_UPDATE.name());
        }

        // Runs for every session, even when no response handler was found.
        WidgetIntents.updateWheelWidgetsForSession(context, sessionId);
    }
}
