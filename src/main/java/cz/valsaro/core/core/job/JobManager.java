package cz.valsaro.core.core.job;

import android.content.SharedPreferences;

import com.squareup.otto.Subscribe;

import cz.valsaro.core.core.EventDispatcher;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.http.HttpNetwork;

/**
 * Job manager for basic application job.
 * This is mostly wrapper on top of JobScheduler which persists next run of jobs.
 * <p/>
 * Add specific Job classes and have unique id, use this id to add and get job state during update (see JobScheduler)
 * <p/>
 */
public final class JobManager {

    SharedPreferences prefs;

    public SessionBaseManager networkSettings;

    private HttpNetwork network;

    public JobScheduler scheduler;

    public JobManager(SharedPreferences prefs, SessionBaseManager networkSettings, HttpNetwork network) {
        this.prefs = prefs;
        this.networkSettings = networkSettings;
        this.network = network;
        // Jobs run only while networkSettings reports online. Each next-run time is persisted
        // under job_<id>.
        scheduler = new JobScheduler() {
            @Override
            protected final boolean isSchedulingEnabled() {
                return JobManager.this.networkSettings.isOnline(false);
            }

            @Override
            protected final void onJobScheduled(int id, long jobData) {
                JobManager manager = JobManager.this;
                String key = JobManager.jobKey(id);
                // The value 1 removes the stored time instead of writing it, so the next schedule
                // call for this id finds nothing and starts the job now.
                if (jobData == 1L) {
                    manager.prefs.edit().remove(key).apply();
                    return;
                }
                // apply() writes to disk asynchronously; the in-memory preferences see the new
                // value at once.
                manager.prefs.edit().putLong(key, jobData).apply();
            }
        };
    }

    /**
     * Adds job under given id, its next run is read from local storage
     */
    public final void schedule(int id, Job job){
        JobScheduler controller = scheduler;
        String key = jobKey(id);
        // With no stored time the default is now, so the job is due on the first scheduleNext. A
        // stored time in the past also runs at once.
        long jobData = prefs.getLong(key, System.currentTimeMillis());
        controller.addJob(id, job, jobData);
    }

    /**
     * Reschedules jobs when network state changes
     */
    @Subscribe
    public final void onNetworkStateChanged(EventDispatcher.ConnectionState connectionState) {
        // Rechecks isSchedulingEnabled. Coming online resumes jobs, and going offline also drops
        // the pending wakeup.
        scheduler.scheduleNext();
    }

    static String jobKey(int jobId) {
        // Example: id 7 gives the key job_7.
        return String.format("job_%d", jobId);
    }
}
