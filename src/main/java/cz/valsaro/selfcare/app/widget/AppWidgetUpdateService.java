/*
 * Receives widget actions as intents and hands each one to AppWidgetUpdateServiceRunnable on the
 * main thread. On Android O and later, it first puts itself in the foreground with a notification.
 * Static helpers build the pending intents that widgets use to call back in, and they read the
 * session id and the category back out of those intents. The request helpers look up a session and
 * work out which entity types its widgets display. They then send the usage or credit requests
 * those types need, log the update for analytics and redraw the session's widgets.
 */
package cz.valsaro.selfcare.app.widget;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.LogCategory;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.ResponseCacheHandler;

import java.util.EnumSet;
import java.util.Set;

/**
 * An {@link IntentService} that handles widget update and redirect actions.
 */
public class AppWidgetUpdateService extends IntentService {

    /**
     * onHandleIntent runs on the IntentService worker thread, so this main-looper handler moves
     * the dispatch onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppWidgetUpdateService() {
        // The name given to the worker thread.
        super("AppWidgetUpdateService");
    }

    /**
     * Returns null when the extra is absent or unparcelling fails, and throws when the intent
     * itself is null.
     */
    static SessionId getSessionId(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent cannot be null");
        }

        try {
            String sessionId = intent.getStringExtra("session_id");
            if (sessionId != null) {
                // createIntent stores the session as its string form, and this converts it back.
                return SessionId.fromSessionId(sessionId);
            }
        }
        catch (BadParcelableException e) {
            return null;
        }
        return null;
    }

    static Category getCategory(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent cannot be null");
        }

        try {
            // A missing extra gives null.
            return (Category) intent.getSerializableExtra("data_category");
        }
        catch (BadParcelableException e) {
            return null;
        }
    }

    /**
     * On O and later the service has to be started as a foreground service, which is why
     * onHandleIntent calls startForeground. The request code is 0 for every widget, so pending
     * intents are kept apart by the intent data. FLAG_UPDATE_CURRENT replaces the extras of a
     * matching existing pending intent, and FLAG_IMMUTABLE stops the sender from changing it.
     */
    public static PendingIntent createPendingIntent(Context context, String action, SessionId sessionId, int widgetId, Intent categoryExtra) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        else if (sessionId == null) {
            throw new IllegalArgumentException("sessionId cannot be null");
        }

        Intent intent = createIntent(context, action, sessionId, widgetId, categoryExtra);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Expects a non-null sessionId, which createPendingIntent checks. For widget 7, the data reads
     * "UsageWidgetProvider::session_id_" plus the session's string form plus "_app_widget_id_7".
     */
    public static Intent createIntent(Context context, String action, SessionId sessionId, int widgetId, Intent categoryExtra) {
        Intent intent = new Intent(action);
        intent.putExtra("session_id", sessionId.toString());
        // distinct data per session and widget keeps the pending intents apart
        intent.setData(Uri.parse("UsageWidgetProvider::session_id_" + sessionId + "_app_widget_id_" + widgetId));
        intent.setComponent(new ComponentName(context, AppWidgetUpdateService.class));
        if (categoryExtra != null) {
            // With flags 0, fillIn always merges the extras of categoryExtra, but it copies action
            // and data only where unset and the component not at all, so the values set above
            // stay.
            intent.fillIn(categoryExtra, 0);
        }
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A service started with startForegroundService must call startForeground soon after.
        // Creating a channel that already exists only updates its name and description.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "t-mobile_notification_channel";
            String channelName = "acme appWidget job";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            chan.setDescription("acme notificationchannel");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_text_update_in_progress)).setSmallIcon(R.drawable.ic_stat_ic_icon);
            // The ongoing notification with id 1001 stays up while the service is in the
            // foreground.
            startForeground(1001, notificationBuilder.build());
        }
        // onHandleIntent returns right after posting, so the actual handling runs later on the
        // main thread.
        mainHandler.post(new AppWidgetUpdateServiceRunnable(this, intent));
    }

    /**
     * Sends requests for each session that WidgetIntents reports for usage widgets; an empty set
     * sends nothing.
     */
    static void sendUsageRequestsForAllSessions(Context context) {
        Set<SessionId> sessionIds = WidgetIntents.getUsageSessionIds();
        for (SessionId sessionId : sessionIds) {
            sendUsageRequests(context, sessionId);
        }
    }

    static void sendWheelRequestsForAllSessions(Context context) {
        Set<SessionId> sessionIds = WidgetIntents.getWheelSessionIds();
        for (SessionId sessionId : sessionIds) {
            sendWheelRequests(context, sessionId);
        }
    }

    /**
     * When the session has no handler, no requests are sent and no analytics are logged, but the
     * widgets are still redrawn. Entity types are unioned over the session's widgets of both usage
     * sizes. For example, if one widget shows USAGE and another shows SPENDING and CREDIT, one
     * usage request and one credit request are sent.
     */
    static void sendUsageRequests(Context context, SessionId sessionId) {

        LogCategory.widget.logDebug("4xX widget - sending requests for sessionId:%s", sessionId);
        ResponseCacheHandler handler = App.getSessionManager().getSession(sessionId);
        if (handler != null) {
            Set<Integer> categoryIds = WidgetIntents.getSessionWidgetIds(context, sessionId, new Class[] {
                UsageWidgetProvider.class,
                UsageWidgetProvider4x2.class
            });


            // The EnumSet removes duplicates, so each request type goes out at most once per
            // session, however many widgets share it.
            EnumSet<SettingsItemType> containingEntityTypes = EnumSet.noneOf(SettingsItemType.class);
            for (int widgetId : categoryIds) {
                //settings are stored in parent widget even for 4x2
                MultiWidgetState state = (MultiWidgetState) WidgetIntents.getSettings(widgetId, UsageWidgetProvider.class);
                containingEntityTypes.addAll(state.getContainingEntityTypes());
            }

            if (containingEntityTypes.contains(SettingsItemType.USAGE) || containingEntityTypes.contains(SettingsItemType.SPENDING)) {
                handler.requestUsage(true, Api.APP_PART_WIDGET);
                LogCategory.widget.logDebug("sending usage request for session id " + sessionId);
            }

            if (containingEntityTypes.contains(SettingsItemType.CREDIT)) {
                handler.requestPrepaidCredit(true, Api.APP_PART_WIDGET);
                LogCategory.widget.logDebug("sending credit request for session id " + sessionId);
            }

            // Logged once per session that has a handler, even when no request was sent.
            App.getAnalyticsTracker().trackEvent(Analytics.PushType.APP_WIDGET, Analytics.PushAction.APP_WIDGET_UPDATE);
            App.getSessionMonitor().trackAppWidget(Analytics.PushAction.APP_WIDGET_UPDATE.name());
        }

        // Runs whether or not a session handler was found.
        WidgetIntents.updateUsageWidgetsForSession(context, sessionId);
    }

    /**
     * Each wheel widget contributes at most one type, its selected item, and a widget with no
     * selection contributes nothing. Apart from that, it follows the same flow as
     * sendUsageRequests.
     */
    static void sendWheelRequests(Context context, SessionId sessionId) {

        LogCategory.widget.logDebug("Wheel widget - sending requests for sessionId:%s", sessionId);
        ResponseCacheHandler handler = App.getSessionManager().getSession(sessionId);
        if (handler != null) {
            Set<Integer> categoryIds = WidgetIntents.getSessionWidgetIds(context, sessionId, new Class[] {
                WheelWidgetProvider.class
            });

            EnumSet<SettingsItemType> containingEntityTypes = EnumSet.noneOf(SettingsItemType.class);
            for (int widgetId : categoryIds) {
                SingleWidgetState state = (SingleWidgetState) WidgetIntents.getSettings(widgetId, WheelWidgetProvider.class);
                SettingsItem settingsItem = state.getSelectedSettingsItem();
                if (settingsItem != null) {
                    containingEntityTypes.add(settingsItem.type);
                }
            }

            if (containingEntityTypes.contains(SettingsItemType.USAGE)) {
                handler.requestUsage(true, Api.APP_PART_WIDGET);
                LogCategory.widget.logDebug("Wheel widget - sending usage request for session id " + sessionId);
            }

            if (containingEntityTypes.contains(SettingsItemType.SPENDING)) {
                // For SPENDING, usage is requested only when the cached usage service data says
                // spending is shown, so this step reads the cached UsageCacheEntry2.
                UsageCacheEntry2 entry2 = handler.getCacheEntry(UsageCacheEntry2.class);
                if (((UsageResponseServiceData2) entry2.getServiceData()).isShowSpending()) {
                    handler.requestUsage(true, Api.APP_PART_WIDGET);
                }
            }

            if (containingEntityTypes.contains(SettingsItemType.CREDIT)) {
                handler.requestPrepaidCredit(true, Api.APP_PART_WIDGET);
                LogCategory.widget.logDebug("Wheel widget - sending credit request for session id " + sessionId);
            }

            App.getAnalyticsTracker().trackEvent(Analytics.PushType.APP_WIDGET, Analytics.PushAction.APP_WIDGET_UPDATE);
            App.getSessionMonitor().trackAppWidget(Analytics.PushAction.APP_WIDGET_UPDATE.name());
        }

        WidgetIntents.updateWheelWidgetsForSession(context, sessionId);
    }
}
