package cz.valsaro.core.core.job;

import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.util.LogCategory;

/**
 * Use this job when you schedule http request. Run method is final, this basic logic:
 * - every data fetch has http parts (processResponse is method doing that)
 * - on error, base log error and schedule job
 * <p/>
 * If you need more complex job, implements Job interface directly.
 */
public abstract class HttpJob<T> implements Job {

    /**
     * One-way flag: nothing here resets it. The scheduler skips canceled jobs when it picks the
     * next one.
     */
    private boolean canceled;

    private HttpNetwork client;

    public HttpJob(HttpNetwork client) {
        this.client = client;
    }

    @Override
    public final long run() {
        // createRequest is called on every run, so each run starts from the request its subclass
        // returns at that time.
        HttpRequest<T> request = createRequest();
        try {
            // Network failures and parse failures, including the ParseError thrown by getResponse,
            // both reach the HttpError branch below.
            Response<T> networkResponse = request.getResponse(client.performRequest(request));
            // The result of processResponse picks between the success delay and the failed delay.
            // Unchecked exceptions are not caught and leave run.
            if (processResponse(networkResponse)) {
                return getRefreshInterval();
            } else {
                return getMaxAge();
            }
        } catch (HttpError httpError) {
            LogCategory.jobUpdater.logDebug("Job class:%s in failed with httError", getClass().getSimpleName(), httpError.getClass().getSimpleName());
            // Every HttpError also notifies the session to refresh, before the error delay is
            // returned.
            CoreApplication.getSession().notifyRefresh();
            return getRetryInterval();
        }
    }

    @Override
    public final void cancel() {
        if (!canceled) {
            canceled = true;
        }
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }


    /**
     * Use this method to process network response, e.g. store repsonse result to some local storage.
     * If it returns false, job will be schedule on getMaxAge, otherwise on getRefreshInterval
     *
     * @param response data from network
     * @return true on success, false otherwise
     */
    public abstract boolean processResponse(Response<T> response);

    /**
     * Method for creating request which will be used to get data from network
     */
    public abstract HttpRequest<T> createRequest();


    /**
     * @return The delay to the next run on error, for error given HttpError is handled
     */
    public abstract long getRetryInterval();

    /**
     * @return The delay to the next run if everything is handled correctly
     */
    public abstract long getRefreshInterval();

    /**
     * @return The delay to the next run on failure, failure case that response was processed but result is failed, see processResponse
     */
    public abstract long getMaxAge();

}
