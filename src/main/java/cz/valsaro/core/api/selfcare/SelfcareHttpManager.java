package cz.valsaro.core.api.selfcare;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.api.gang.request.LoginRequest;
import cz.valsaro.core.api.gang.request.LoginResponseData;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkDispatcher;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.QueuedRequest;
import cz.valsaro.core.http.RequestQueue;
import cz.valsaro.core.http.ResponseDelivery;
import cz.valsaro.core.util.LogCategory;

/**
 * Manages selfcare communication. This class starts relogin on the Gang side transparently.
 * It controls whenever relogin is needed after initial instanciation.
 */
public class SelfcareHttpManager extends RequestQueue {
    /**
     * Serializes waitRelogin, so only one caller can start the relogin thread at a time.
     */
    private final Object lock = new Object();
    /**
     * When true, the next request taken from the queue waits for a relogin first.
     */
    private Boolean reLoginNeeded = false;
    private Thread reLoginThread;
    private ApiCallbacks callbacks;
    /**
     * Every path clears reLoginNeeded on success or failure, so one failed relogin does not start
     * another one for each later request.
     */
    private final Runnable reLoginRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LoginRequest request = createLoginRequest();
                NetworkResponse response = getRequestExecutor().performRequest(request);

                LoginResponseData loginResponseData = (LoginResponseData) request.getResponse(response).data;
                String xInGangToken = loginResponseData.getxInGangToken();
                String xInGangMsisdn = loginResponseData.getxInGangMsisdn();
                String contactId = loginResponseData.getContactId();

                // Cleared before the success callback, so isReloginRunning already reports false
                // inside it.
                reLoginNeeded = false;

                onReloginSuccess(contactId, xInGangMsisdn, xInGangToken);

            } catch (HttpError error) {
                reLoginNeeded = false;
                // A fatal error means the user has to log in again. Other errors only cancel the
                // queued requests.
                if (Gang.isFatalReloginError(error)) {
                    onUserReloginNeeded(error);
                } else {
                    onReloginFailed();
                }
            } catch (Throwable t) {
                reLoginNeeded = false;
                onReloginFailed();
            }
        }
    };
    private InputMethods methods;

    /**
     * Connects ApiCallbacks and InputMethods
     *
     * @param network   underlying HttpNetwork
     * @param callbacks callbacks from thread
     * @param methods   MVC methods
     */
    public SelfcareHttpManager(HttpNetwork network, ApiCallbacks callbacks, InputMethods methods) {
        super(network);
        this.callbacks = callbacks;
        this.methods = methods;

        // Forces a relogin before the first request is dispatched.
        reLoginNeeded = true;
        prepareThread();
    }

    @Override
    protected NetworkDispatcher createThread() {
        return new SelfcareNetworkThread(this);
    }


    @Override
    public QueuedRequest takeRequest() throws InterruptedException {
        QueuedRequest result = super.takeRequest();

        // Runs after a request is taken, so that request waits until any needed relogin finishes.
        waitRelogin();

        return result;
    }

    /**
     * Waits until a running relogin finishes. When relogin is needed, executes the relogin request
     * on the relogin thread and waits for it. The result is reported to the callbacks.
     */
    public void waitRelogin() {
        synchronized (lock) {
            try {
                // Joining a thread that was never started returns at once. Joining a started one
                // waits for the earlier relogin to end.
                reLoginThread.join();
                if (reLoginNeeded) {
                    if (reLoginThread.getState() != Thread.State.NEW) {
                        prepareThread();
                    }
                    reLoginThread.start();
                    reLoginThread.join();

                    //a thread can be started only once, prepare a new one for the next relogin
                    prepareThread();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Marks that relogin is needed before the next request
     */
    public void touchReloginNeeded() {
        // Only sets the flag. The relogin runs when the next request is taken.
        this.reLoginNeeded = true;
    }

    public void onReloginNeeded() {
        // Blocks the caller until the relogin finishes.
        reLoginNeeded = true;

        waitRelogin();
    }

    private void prepareThread() {
        reLoginThread = new Thread(reLoginRunnable);
    }

    /**
     * Returns whenever relogin still runs on the thread
     *
     * @return true whenever relogin still runs on the thread
     */
    public boolean isReloginRunning() {
        // Returns the flag, so this is also true when a relogin is pending but has not started.
        return reLoginNeeded;
    }

    private String getRequestTag(Class<? extends HttpRequest> clazz, String tag) {
        // For class a.B and tag 42 this gives a.B42.
        return clazz.getName() + tag;
    }

    public void addRequest(HttpRequest request, String tag, ResponseDelivery delivery) {
        add(request, getRequestTag(request.getClass(), tag), delivery);
    }

    @SuppressWarnings("unchecked")
    public <Data> void addRequestGeneric(HttpRequest<Data> request, String tag, ResponseDelivery<Data> delivery) {
        add(request, getRequestTag(request.getClass(), tag), delivery);
    }

    public boolean isRequestRunning(Class<? extends HttpRequest> request, String tag) {
        return isRunning(getRequestTag(request, tag));
    }

    protected LoginRequest createLoginRequest() {
        return methods.createLoginRequest();
    }

    public void onUserReloginNeeded(HttpError error) {
        LogCategory.api.logDebug("onUserReloginNeeded");
        // All queued requests are cancelled before the callback runs.
        cancelAll();
        callbacks.onUserReloginNeeded(error);
    }

    private void onReloginFailed() {
        LogCategory.api.logDebug("onReloginFailed");
        cancelAll();
        callbacks.onReloginFailed();
    }

    private void onReloginSuccess(String contactMsisdn, String xInGangMsisdn, String xInGangToken) {
        LogCategory.api.logDebug("onReloginSuccess");
        // The contact id is passed first, then the msisdn and the token, matching
        // ApiCallbacks.onReloginSuccess.
        callbacks.onReloginSuccess(contactMsisdn, xInGangMsisdn, xInGangToken);
    }

    public void onOutage(OutageError outageError) {
        LogCategory.api.logDebug("outageError");
        cancelAll();
        callbacks.onApiOutage(outageError);
    }

    /**
     * Methods providing input for the manager
     */
    public interface InputMethods {

        /**
         * Creates the login request used for relogin
         *
         * @return start Login request
         */
        LoginRequest createLoginRequest();
    }

    public interface ApiCallbacks {
        /**
         * Selfcare relogin successfully processed
         *
         * @param contactMsisdn   Contact msisdn value
         * @param xInGangMsisdn   In gang msisdn
         * @param xInGangSecToken In gang security token
         */
        void onReloginSuccess(String contactMsisdn, String xInGangMsisdn, String xInGangSecToken);

        /**
         * Selfcare relogin processed with error.
         */
        void onReloginFailed();

        /**
         * Selfcare relogin failed with a fatal error, user has to log in again.
         *
         * @param error thrown error
         */
        void onUserReloginNeeded(HttpError error);

        /**
         * Service is in outage
         *
         * @param error thrown error
         */
        void onApiOutage(OutageError error);
    }
}
