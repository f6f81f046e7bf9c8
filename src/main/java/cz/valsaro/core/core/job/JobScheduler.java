package cz.valsaro.core.core.job;

import android.os.AsyncTask;
import android.os.Message;

import cz.valsaro.core.util.LogCategory;
import cz.valsaro.core.util.WeakHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for scheduling periodic jobs.
 * Jobs are identified by their id and are run periodically according
 * to their return value.
 * Only one job can be running at one time.
 */
public class JobScheduler {
    /**
     * Message code for the delayed wakeup. scheduleNext removes it before posting, so at most one
     * is pending.
     */
    private static final int JOB_SCHEDULED = 1;

    /**
     * Keyed by job id. Every access synchronizes on this map, which serves as the scheduler's
     * lock.
     */
    public final Map<Integer, JobEntry> jobs = new HashMap<Integer, JobEntry>();

    public final JobHandler handler = new JobHandler(this);

    /**
     * While false, canScheduleNext refuses, so added jobs wait until started is true.
     */
    public boolean started = false;
    /**
     * True from JobTask.onPreExecute until onPostExecute. This keeps a second job from starting,
     * so at most one runs at a time.
     */
    public boolean running = false;

    /**
     * Basic job + all needed job's info
     */
    final class JobEntry {
        /**
         * Job instance
         */
        Job job;
        /**
         * When job is running, this is job.run return value
         * otherwise (job is scheduled) next job start
         */
        long nextUpdate;
    }

    /**
     * Adds job to this scheduler.
     * If job was previously added under the same id, it's cancelled
     * @param id unique job id
     * @param job new job
     * @param jobData data from local storage about previous jobs
     */
    public final void addJob(int id, Job job, long jobData) {
        // Adding under an id that is already present cancels the old job and replaces its entry.
        // jobData is an absolute time in ms; a time at or before now makes the job due at once.
        synchronized (jobs) {
            synchronized (jobs) {
                JobEntry existingJob = jobs.get(id);
                if (existingJob != null) {
                    existingJob.job.cancel();
                    jobs.remove(id);
                    LogCategory.jobUpdater.logDebug("Canceling Job, id:%d, class:%s, nextUpdate:", id, existingJob.job.getClass().getSimpleName());
                }
            }
            JobEntry newJob = new JobEntry();
            newJob.nextUpdate = jobData;
            newJob.job = job;
            jobs.put(id, newJob);
            LogCategory.jobUpdater.logDebug("Adding Job, id:%d, class:%s, nextUpdate:", id, job.getClass().getSimpleName(), jobData);
            // Every added job goes through onJobScheduled with its start time before selection
            // runs.
            onJobScheduled(id, jobData);
            scheduleNext();
        }
    }

    /**
     * Method which will be called when job is scheduled for next run.
     * Used also for persistation of job data
     * @param id job id
     * @param jobData data to be persisted to local storage
     */
    protected void onJobScheduled(int id, long jobData) {}

    /**
     * Returns if scheduling is enabled (e.g. because of user setting)
     */
    protected boolean isSchedulingEnabled() { return true;}


    /**
     * All four must hold: started, no job in flight, at least one job, and scheduling enabled.
     */
    private boolean canScheduleNext() {
        synchronized (jobs) {
            return started && !running && !jobs.isEmpty() && isSchedulingEnabled();
        }
    }

    /*
    * from jobs, which can be run, find the one which should be scheduled first taking into account
    * their updates and current time
    */
    public final void scheduleNext() {

        synchronized (jobs) {
            // The pending wakeup is dropped before anything else. Without this, repeated calls
            // would stack wakeups, and a call that then returns early would leave a stale one.
            handler.removeMessages(JOB_SCHEDULED);
            if (!canScheduleNext()) return;

            // Picks the non-canceled job with the smallest nextUpdate. On a tie, the first one met
            // in HashMap order wins.
            long best = Long.MAX_VALUE;
            Job job = null;
            Integer currentId = null;
            long now = System.currentTimeMillis();
            for (Map.Entry<Integer, JobEntry> entry : jobs.entrySet()) {
                JobEntry jobWrapper = entry.getValue();
                if (!jobWrapper.job.isCanceled() && (jobWrapper.nextUpdate < best)) {
                    job = jobWrapper.job;
                    best = jobWrapper.nextUpdate;
                    currentId = entry.getKey();
                }
            }
            if (job != null) {
                // Example: nextUpdate 10000 ms after now gives waitTime 10000, logged as 10
                // seconds. A past time gives zero or less and runs immediately.
                long waitTime = best - now;
                if (waitTime <= 0L) { // run the job immediately
                    // AsyncTask.execute must be called on the main thread. onPreExecute runs
                    // inside execute, so running is already true when the lock is released.
                    new JobTask(job, currentId).execute();
                } else {
                    handler.sendEmptyMessageDelayed(JOB_SCHEDULED, waitTime);
                    LogCategory.jobUpdater.logDebug("Scheduling next Job, id:%d, class:%s in %d seconds:", currentId, job.getClass().getSimpleName(), waitTime / 1000);
                }
            }
        }
    }

    /**
     * Final class responsible for updating jobs in background.
     */
    final class JobTask extends AsyncTask<Void,Void,Long> {

        private Job job;

        private Integer jobId;

        public JobTask(Job job, Integer jobId) {
            this.job = job;
            this.jobId = jobId;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            running = true;
        }

        @Override
        protected final Long doInBackground(Void... params) {
            LogCategory.jobUpdater.logDebug("Execution start - Job, id:%d, class:%s", jobId, job.getClass().getSimpleName() );
            // Runs off the main thread. The value returned is a delay in ms counted from
            // completion, not an absolute time.
            long status = job.run();
            return status;
        }

        @Override
        protected final void onPostExecute(Long result) {
            Long status = result;
            // A delay must be non-negative; a negative one throws instead of rescheduling.
            if (status == null || status < 0L) {
                throw new IllegalArgumentException(String.format("wrong nextUpdate value(%s) received from job id:%d, class:%s", status, jobId, job.getClass().getSimpleName()));
            }
            LogCategory.jobUpdater.logDebug("Adding Job, id:%d, class:%s, nextUpdate:%d", jobId, job.getClass().getSimpleName(), status);
            synchronized (jobs) {
                // A job canceled while it ran, for example one replaced by addJob under the same
                // id, must not overwrite the entry now stored under its id.
                if (!job.isCanceled()) {
                    JobEntry jobWrapper = jobs.get(jobId);
                    // Turns the delay into an absolute time: 60000 returned at time T gives T +
                    // 60000.
                    long nextUpdate = status + System.currentTimeMillis();
                    jobWrapper.nextUpdate = nextUpdate;
                    onJobScheduled(jobId, nextUpdate);
                }
            }
            // Must be cleared before scheduleNext. Otherwise canScheduleNext refuses and no
            // further job would ever start.
            running = false;
            scheduleNext();
        }

    }

    /**
     * Handler used for scheduling the most top and ready job
     */
    public static final class JobHandler extends  WeakHandler {

        public JobHandler(JobScheduler object) {
            super(object);
        }

        @Override
        public final void dispatch(Object object, Message msg) {
            JobScheduler jobController = ((JobScheduler) object);
            switch (msg.what) {
                case JOB_SCHEDULED:
                    // A wakeup only reruns the selection, so jobs added, canceled or made due in
                    // the meantime are taken into account.
                    jobController.scheduleNext();
                    break;
            }
        }
    }
}
