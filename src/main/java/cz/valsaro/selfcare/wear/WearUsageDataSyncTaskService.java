/*
 * Periodic GCM Network Manager task that asks the watch's session to refresh usage. scheduleSync
 * registers the task only once the wear device is marked connected. onInitializeTasks schedules it
 * again when the library asks for tasks to be restored. onRunTask resolves the stored session id,
 * gets its handler on the main thread and requests usage. Its result code tells the scheduler
 * whether the run succeeded, should be retried or failed.
 */
package cz.valsaro.selfcare.wear;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.util.Analytics.PushAction;
import cz.valsaro.core.util.Analytics.PushType;
import cz.valsaro.selfcare.app.App;
import cz.valsaro.selfcare.core.PinPreferences;
import cz.valsaro.selfcare.core.ResponseCacheHandler;
import cz.valsaro.selfcare.core.SelfcareSessionManager;
import cz.valsaro.selfcare.wear.common.WearPrefs;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class WearUsageDataSyncTaskService extends GcmTaskService {

    public static void scheduleSync(Context context) {
        if (!PinPreferences.isWearConnected(context)) {
            return;
        }

        final GcmNetworkManager gcmManager = GcmNetworkManager.getInstance(context);

        PeriodicTask.Builder task = new PeriodicTask.Builder()
                .setService(WearUsageDataSyncTaskService.class);

        // Seconds: a 2-hour period with a 20-minute flex, so each run falls within the last 20
        // minutes of its window.
        task.setPeriod(7200L);
        task.setFlex(1200L);

        // The fixed tag with setUpdateCurrent(true) replaces an existing task instead of adding a
        // duplicate, and setPersisted keeps it across reboots.
        gcmManager.schedule(task.setTag("WUDSTS.periodic")
                .setUpdateCurrent(true)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .build());
    }

    @Override
    public final void onInitializeTasks() {
        scheduleSync(this);

        super.onInitializeTasks();
    }

    @Override
    public final int onRunTask(TaskParams params) {
        SelfcareSessionManager appSessionManager = App.getSessionManager();
        final String msisdn;
        msisdn = new WearPrefs(this).getSessionId(appSessionManager.getLoggedSessionId());

        if (!TextUtils.isEmpty(msisdn)) {
            SessionId sessionId = SessionId.fromSessionId(msisdn);
            // getSession runs on the main thread, while blockingGet holds this task's background
            // thread until the handler is returned.
            ResponseCacheHandler handler = Single.fromCallable(() -> appSessionManager.getSession(sessionId))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .blockingGet();

            if (handler.isRequestAllowed(UsageRequest2.class)) {
                App.getAnalyticsTracker().trackEvent(PushType.WEAR, PushAction.WEAR_SYNC);
                App.getSessionMonitor().trackWear(PushAction.WEAR_SYNC.name(), null);

                handler.requestUsage(true, Api.APP_PART_WEAR);
            } else {
                // 1 is GcmNetworkManager.RESULT_RESCHEDULE, 2 is RESULT_FAILURE and 0 is
                // RESULT_SUCCESS.
                return 1;
            }
        } else {
            return 2;
        }

        return 0;
    }
}
