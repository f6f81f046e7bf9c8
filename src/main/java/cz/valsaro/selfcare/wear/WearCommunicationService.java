/*
 * IntentService that delivers data to connected watches through the Wearable API. Callers build
 * intents with the static factories and start the service, and each intent is handled in turn on
 * the worker thread. On Android O and later the service first goes to the foreground with an
 * ongoing notification. It then connects the shared client, blocking, and by action sends a usage
 * Record via WearDataSync, sends a text to every connected node on "/M", or sends the default
 * locale. Each action is reported to analytics and the session monitor.
 */
package cz.valsaro.selfcare.wear;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.R;
import cz.valsaro.selfcare.wear.common.WearDataSync;
import cz.valsaro.selfcare.parcel.Record;

import java.util.Locale;

/**
 * Background service handling communication with wearable devices.
 */
public class WearCommunicationService extends IntentService {

    private static final String ACTION_SEND_DATA = "cz.valsaro.selfcare.ACTION_SEND_DATA";
    private static final String EXTRA_USAGE_DATA_MAP = "EXTRA_USAGE_DATA_MAP";
    private static final String ACTION_SEND_MESSAGE = "cz.valsaro.selfcare.ACTION_SEND_MESSAGE";
    private static final String ACTION_SEND_LOCALE = "cz.valsaro.selfcare.ACTION_SEND_LOCALE";
    private static final String MESSAGE = "MESSAGE";

    /**
     * Static and shared, but replaced in every onCreate and disconnected in onDestroy.
     */
    private static GoogleApiClient gmsClient;

    public WearCommunicationService() {
        super("WearCommunication");
    }

    /**
     * Only an action equal to ACTION_SEND_DATA is acted on by onHandleIntent; any other action
     * connects and then does nothing.
     */
    public static Intent newUsageDataIntent(Context context, String action, Record usageData) {
        Intent intent = new Intent(context, WearCommunicationService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_USAGE_DATA_MAP, usageData);
        return intent;
    }

    public static Intent newMessageIntent(Context context, String message) {
        Intent intent = new Intent(context, WearCommunicationService.class);
        intent.setAction(ACTION_SEND_MESSAGE);
        intent.putExtra(MESSAGE, message);
        return intent;
    }

    public static Intent newLocaleIntent(Context context) {
        Intent intent = new Intent(context, WearCommunicationService.class);
        intent.setAction(ACTION_SEND_LOCALE);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gmsClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only on Android O and later. The channel and foreground notification are set up before
        // the action is handled. Creating a channel with an existing id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "t-mobile_notification_channel";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "examplecorp appWidget job",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("examplecorp notificationchannel");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            mBuilder.setOngoing(true);
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_text_update_in_progress))
                    .setSmallIcon(R.drawable.ic_stat_ic_icon);
            // Foreground id 1003 keeps this notification separate from the 2147483646 login
            // notice.
            startForeground(1003, mBuilder.build());
        }

        // Blocks the worker thread until connected. On failure the intent is dropped without
        // analytics, and nothing is retried here.
        ConnectionResult connectionResult = gmsClient.blockingConnect();
        if (!connectionResult.isSuccess()) {
            return;
        }

        if (ACTION_SEND_DATA.equals(intent.getAction())) {
            final Record validData = intent.getParcelableExtra(EXTRA_USAGE_DATA_MAP);
            WearDataSync.sendWatchData(gmsClient, validData);
            // Removes the login-required notification that WearListenerService posts under the
            // same id.
            NotificationHelper.cancelNotification(getApplicationContext());

            CoreApplication.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_DATA);
            CoreApplication.getSessionMonitor().trackWear(PushAction.WEAR_SEND_DATA.name(), null);
        } else if (ACTION_SEND_MESSAGE.equals(intent.getAction())) {
            String message = intent.getStringExtra(MESSAGE);
            // A null or empty message sends nothing, yet the analytics calls below still record
            // the event.
            if (!TextUtils.isEmpty(message)) {
                final NodeApi.GetConnectedNodesResult nodesResult =
                        Wearable.NodeApi
                                .getConnectedNodes(gmsClient)
                                .await();
                for (Node node : nodesResult.getNodes()) {
                    Wearable.MessageApi
                            .sendMessage(gmsClient, node.getId(), "/M", message.getBytes());
                }
            }
            CoreApplication.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_MESSAGE, intent.getStringExtra(MESSAGE));
            CoreApplication.getSessionMonitor().trackWear(PushAction.WEAR_SEND_MESSAGE.name(), intent.getStringExtra(MESSAGE));
        } else if (ACTION_SEND_LOCALE.equals(intent.getAction())) {
            WearDataSync.sendLocale(gmsClient, Locale.getDefault());
            CoreApplication.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SEND_LOCALE, Locale.getDefault().toString());
            CoreApplication.getSessionMonitor().trackWear(PushAction.WEAR_SEND_LOCALE.name(), Locale.getDefault().toString());
        }

    }

    @Override
    public void onDestroy() {
        // Disconnects only a connected client.
        if (gmsClient.isConnected()) {
            gmsClient.disconnect();
        }
        super.onDestroy();
    }
}
