package cz.valsaro.selfcare.wear;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.PeriodicTask;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.analytics.PushAction;
import cz.valsaro.core.util.analytics.PushType;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.PinPreferences;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.wear.common.WearPrefs;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Periodic task that requests fresh usage for the session stored for the watch.
 */
public class WearUsageDataSyncTaskService extends com.google.android.gms.gcm.c {

    /**
     * Does nothing unless PinPreferences reports that a wear device is connected.
     */
    public static void scheduleSync(Context context) {
        if (!PinPreferences.isWearConnected(context)) {
            return;
        }

        final com.google.android.gms.gcm.b gcmManager = com.google.android.gms.gcm.b.a(context);

        PeriodicTask.a task = new PeriodicTask.a()
                .a(WearUsageDataSyncTaskService.class);

        task.a = 7200L;
        task.b = 1200L;

        gcmManager.a(task.a("WUDSTS.periodic")
                .c()
                .a()
                .d()
                .b()
                .e());
    }

    @Override
    public final void b() {
        // Schedules the task again before delegating to the superclass.
        scheduleSync(this);

        super.b();
    }

    /**
     * Returns 2 when no session id is stored, 1 when the session does not allow UsageRequest2, and
     * 0 after the usage request has been made.
     */
    @Override
    public final int a() {
        SelfcareSessionManager appSessionManager = App.applyLocale();
        final String msisdn;
        msisdn = new WearPrefs(this).getSessionId(appSessionManager.getActiveSessionId());

        if (!TextUtils.isEmpty(msisdn)) {
            SessionId sessionId = SessionId.fromSessionId(msisdn);
            // getSession runs on the main thread, and the calling thread waits for its result.
            ResponseCacheHandler handler = Single.fromCallable(() -> appSessionManager.getSession(sessionId))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .blockingGet();

            if (handler.isRequestAllowed(UsageRequest2.class)) {
                App.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SYNC);
                App.getSessionMonitor().logEvent(PushAction.WEAR_SYNC.name(), null);

                handler.requestUsage(true, Api.APP_PART_WEAR);
            } else {
                return 1;
            }
        } else {
            return 2;
        }

        return 0;
    }
}
