/*
 * Cancels the notification with id 2147483646, the id WearListenerService uses for its
 * login-required notice.
 */
package cz.valsaro.selfcare.wear;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Help to manage notifications
 */
public final class NotificationHelper {
    public static void cancelNotification(Context context) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(2147483646);
    }

}
