/*
 * Turns each incoming GCM push message into a system notification. The message text becomes the
 * title-less body, and an optional "url-payload" link, or the app's default URI when it is empty,
 * decides what tapping does. Tapping and swiping away both send a VIEW intent to UrlSchemeService:
 * the link for a tap, the configured dismiss URI for a swipe. Every message gets a fresh ID from
 * SharedPreferencesUtils, so notifications stack instead of replacing one another. Receipt is
 * reported to both the analytics tracker and the session monitor before the notification is built.
 */
package cz.valsaro.selfcare.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import cz.valsaro.selfcare.R;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.app.AppConfig;
import cz.valsaro.core.util.Analytics;
import cz.valsaro.core.util.StringUtils;
import cz.valsaro.push.utils.SharedPreferencesUtils;
import cz.valsaro.push.utils.Logger;

public class HandlerService extends GcmListenerService {

    @Override
    public final void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        String message = data.getString("message");
        String localUrlPayload = data.getString("url-payload");

        // This ID serves as both the notification ID and the request code of both PendingIntents,
        // which keeps each notification's intents apart from earlier ones.
        int notificationId = SharedPreferencesUtils.generateNextPushId(this);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing message into the text "null" rather than failing on
        // concat.
        Logger.gcmCategory.logDebug("PUSH Notification Received: Message=".concat(String.valueOf(message)));
        CoreApplication.getAnalyticsTracker().trackEvent(Analytics.PushType.PUSH, Analytics.PushAction.PUSH_RECEIVED);
        CoreApplication.getSessionMonitor().trackPush(Analytics.PushAction.PUSH_RECEIVED.name());
        // A push without a link still opens something: the app URI from AppConfig takes its place.
        if (StringUtils.isEmpty(localUrlPayload)) {
            localUrlPayload = AppConfig.config.getAppUri();
        }
        String NOTIFICATION_CHANNEL_ID = "tmobile_notify_channel";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_ic_icon)
                .setContentTitle(CoreApplication.getPushRegistry().notificationTitle)
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));
        // The delete and content intents share this request code but carry different data URIs, so
        // Android keeps them as two separate PendingIntents.
        PendingIntent deletePendingIntent = PendingIntent.getService(this, notificationId, new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.config.getDismissUri()), this, UrlSchemeService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setDeleteIntent(deletePendingIntent);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(localUrlPayload), this, UrlSchemeService.class);
        PendingIntent contentIntent = PendingIntent.getService(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(contentIntent);

        // From Android O a notification is only shown on an existing channel, so the channel must
        // be created before notify; creating it again on later messages with the same ID is
        // allowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "carrier_channel", NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }

        mNotifyMgr.notify(notificationId, mBuilder.build());
    }
}
