package cz.valsaro.core.core.job;

/**
 * Interface for JobScheduler's job
 */
public interface Job {

    /**
     * Runs job
     *
     * @return The delay to the next run, see onJobScheduled callback
     */
    long run();

    /**
     * Cancels this job
     */
    void cancel();

    /**
     * Checks if job is canceled
     *
     * @return true if this job is canceled
     */
    boolean isCanceled();
}
