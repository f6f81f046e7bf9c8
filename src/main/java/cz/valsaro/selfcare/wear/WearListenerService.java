/*
 * Receives messages from the watch and acts on each message's path. A "C" on "/M" means the watch
 * connected. The service then records that, schedules the periodic sync and sends the locale. Next
 * it either sends the cached usage summary and requests a refresh, or, without a usable session,
 * posts a login notice and replies "C". Settings paths store parsed values in WearPrefs, and
 * "/WAS" and "/WDS" open the watch-face configuration screen. The session id is resolved once in
 * onCreate, and the Wearable client is created and connected only when first needed.
 */
package cz.valsaro.selfcare.wear;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.UsageResponseServiceData2;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.cache.ApiDataCache;
import cz.valsaro.core.cache.UsageCacheEntry2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.DebugUtils;
import cz.valsaro.core.util.PackageUtil;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.app.SplashActivity;
import cz.valsaro.selfcare.app.WatchfaceConfigActivity;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.wear.common.ConfigActions;
import cz.valsaro.selfcare.wear.common.WearDataSync;
import cz.valsaro.selfcare.wear.common.WearPrefs;
import cz.valsaro.selfcare.parcel.Record;

import java.util.Locale;

/**
 * Handle messages sent from Wearable device
 */
public class WearListenerService extends WearableListenerService {
    private WearPrefs watchSettings;
    /**
     * Stored session id for the watch, resolved from the logged-in session and read only in
     * onCreate, so a later login is not seen by this instance.
     */
    private String msisdn;

    private GoogleApiClient gmsClient;

    @Override
    public void onCreate() {
        super.onCreate();
        this.watchSettings = new WearPrefs(this);
        final SelfcareSessionManager sessionManager = App.getSessionManager();
        this.msisdn = watchSettings.getSessionId(sessionManager.getLoggedSessionId());
    }

    @Override
    public void onDestroy() {
        if (gmsClient != null) {
            gmsClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Lazily builds the client and connects it, blocking. The connect result is not checked, so a
     * failed connect still returns the unconnected client.
     */
    private GoogleApiClient getGmsClient() {
        if (gmsClient == null) {
            gmsClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                    .build();
        }
        if (!gmsClient.isConnected()) {
            gmsClient.blockingConnect();
        }
        return gmsClient;
    }

    @Override
    public final void onMessageReceived(final MessageEvent messageEvent) {
        // Decoded with the platform default charset, matching the sender's getBytes.
        String msg = new String(messageEvent.getData());
        final String path = messageEvent.getPath();
        if ("/M".equals(path) && "C".equals(msg)) {
            App.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_CONNECTED);
            App.getSessionMonitor().trackWear(PushAction.WEAR_CONNECTED.name(), null);
            DebugUtils.handler.post(new MarkWearConnectedTask(this));

            WearUsageDataSyncTaskService.scheduleSync(this);
            Locale locale = Locale.getDefault();
            WearDataSync.sendLocale(getGmsClient(), locale);
            App.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_LOCALE, locale.toString());

            SelfcareSessionManager sessionManager = App.getSessionManager();
            ResponseCacheHandler handler = null;
            // The handler stays null, which leads to the login notice, when there is no stored id
            // or the session does not allow UsageRequest2.
            if (!TextUtils.isEmpty(msisdn)) {
                handler = sessionManager.getSession(SessionId.fromSessionId(msisdn));
                if (!handler.isRequestAllowed(UsageRequest2.class)) {
                    handler = null;
                }
            }

            if (handler != null) {
                final UsageCacheEntry2 entry = handler.getCacheEntry(UsageCacheEntry2.class);
                // Any cached state other than NONE is sent right away, so the watch gets something
                // before the refresh requested below completes.
                if (ApiDataCache.getCacheState(entry) != ApiDataCache.DataState.NONE) {
                    Record.Builder r = new UsageSummary(((UsageResponseServiceData2) entry.getServiceData()).getUsages()).summary;
                    if (r != null) {
                        // Marks the record active when the phone is roaming, per
                        // PackageUtil.isRoaming.
                        r.setActive(PackageUtil.isRoaming(this));
                        WearDataSync.sendWatchData(getGmsClient(), r.mRecord);
                        NotificationHelper.cancelNotification(getApplicationContext());

                        App.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_DATA);
                        App.getSessionMonitor().trackWear(PushAction.WEAR_SEND_DATA.name(), null);
                    }
                }
                // A fresh usage request is made whether or not cached data was sent.
                handler.requestUsage(true, Api.APP_PART_WEAR);
            } else { // no data stored or phone no logged-in
                final Intent startIntent = new Intent(this, SplashActivity.class);
                // The push notifications' channel, which the system needs from Android 8 on.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "tmobile_notify_channel")
                        .setSmallIcon(R.drawable.ic_stat_ic_icon)
                        .setContentTitle(getString(R.string.notification_title_login_on_phone_required))
                        .setContentText(getString(R.string.notification_text_login_on_phone_required));
                // With request code 0, FLAG_UPDATE_CURRENT reuses one pending intent for the
                // splash screen, and FLAG_IMMUTABLE stops others from changing it.
                mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel must exist before notify on Android O and later; creating it again
                // with the same id adds no second channel.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(new NotificationChannel("tmobile_notify_channel", "carrier_channel", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Id 2147483646 matches NotificationHelper.cancelNotification, so a later data
                // send clears this notice.
                notificationManager.notify(2147483646, mBuilder.build());

                String nodeId = messageEvent.getSourceNodeId();
                // Replies "C" on "/M" only to the node that sent the message.
                Wearable.MessageApi.sendMessage(getGmsClient(), nodeId, "/M", "C".getBytes());
                App.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_MESSAGE, "C");
                App.getSessionMonitor().trackWear(PushAction.WEAR_SEND_MESSAGE.name(), "C");
            }
        } else if ("/STCHA".equals(path)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric payload, and it is
            // not caught here.
            watchSettings.setAccentColor(Integer.parseInt(msg));
        } else if ("/STCHT".equals(path)) {
            watchSettings.setThemeColor(Integer.parseInt(msg));
        } else if ("/STCHSD".equals(path)) {
            // Boolean.parseBoolean gives false for anything but "true", ignoring case.
            watchSettings.setShowDate(Boolean.parseBoolean(msg));
        } else if ("/WAS".equals(path)) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, and
            // CLEAR_TOP reuses an existing instance.
            startActivity(new Intent(this, WatchfaceConfigActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if ("/WDS".equals(path)) {
            // Differs from "/WAS" only by the action taken from ConfigActions.configAction.
            startActivity(new Intent(this, WatchfaceConfigActivity.class)
                    .setAction(ConfigActions.configAction(getPackageName()))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
