/*
 * Coordinates the app's login flows: an AA status check, AA login, user name login and SMS
 * one-time-code login, each sent as an HTTP request through a RequestQueue. Every request is
 * tagged with a LoginState when it is enqueued, and getState works out the current phase from
 * which tags the queue reports as running. Replies come back through ResponseDelivery objects that
 * update the shared LoginSession and report to the single public listener; when that listener is
 * null, outcomes are dropped. reset cancels queued work and empties the session so a new flow can
 * start.
 */
package cz.valsaro.core.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import cz.valsaro.core.api.gang.request.LoginResponseData;
import cz.valsaro.core.api.gang.request.SMSLoginResponseData;
import cz.valsaro.core.api.gang.request.SMSObtainRequest;
import cz.valsaro.core.api.gang.request.SMSObtainResponseData;
import cz.valsaro.core.api.gangaa.data.AAStatusStatus;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.RequestQueue;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;
import cz.valsaro.core.util.StringUtils;

public final class LoginManager {

    /**
     * Holds the last AA status. loginWithAa reuses it, instead of asking the server again, while
     * it is active and carries both a token and an msisdn.
     */
    public final LoginSession session = new LoginSession();

    /**
     * Single observer for all flows. Every delivery reads this field at callback time, so
     * replacing it while a request is running sends the outcome to the new listener.
     */
    public LoginListener listener;

    /**
     * Tags that label enqueued requests and that getState reports back; IDLE means none of the
     * tagged requests is running.
     */
    public enum LoginState {
        AA_CHECK,
        LOGIN_AA,
        LOGIN_USERNAME,
        LOGIN_OTP,
        IDLE
    }

    /**
     * In the deliveries of this class each flow ends in one pair of callbacks. The AA check ends
     * in onAaFinished, AA login in onAaLoggedIn or onAaError, and the OTP request in onOtpSent or
     * onOtpError. SMS login ends in onSmsLoggedIn or onSmsLoginError, and user name login in
     * onLoggedIn or onLoginError. Any flow may end in onCanceled instead.
     */
    public interface LoginListener {

        void onAaFinished();
        void onMsisdnReceived(String msisdn);
        void onAaError(HttpError error);
        void onAaLoggedIn(String contactId, String msisdn, String token);

        void onCanceled();

        void onOtpSent(String msisdn, String techname);
        void onOtpError(HttpError error);
        void onSmsLoginError(HttpError error);
        void onSmsLoggedIn(String contactId, String msisdn, String token);
        void onLoginError(HttpError error);
        void onLoggedIn(String contactId, String msisdn, String token);

    }

    public RequestQueue requestQueue;

    /**
     * Bound to the main looper. reset removes everything pending on it, and getState treats a
     * pending message with what 0 as an AA login still in progress.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The queue is started here, so requests enqueued right after construction are processed;
     * reset only calls cancelAll on it.
     */
    public LoginManager(HttpNetwork network) {
        requestQueue = new RequestQueue(network);
        requestQueue.start();
    }

    /**
     * Checks the tags in a fixed priority, so when flows overlap the earliest match wins: an AA
     * check running alongside an OTP request reports AA_CHECK. LOGIN_AA is the fallback, returned
     * when an AA login request is running or a message 0 is waiting on the main handler.
     */
    public final LoginState getState() {
        if (requestQueue.isRunning(LoginState.AA_CHECK)) {
            return LoginState.AA_CHECK;
        } else if (requestQueue.isRunning(LoginState.LOGIN_USERNAME)) {
            return LoginState.LOGIN_USERNAME;
        } else if (requestQueue.isRunning(LoginState.LOGIN_OTP)) {
            return LoginState.LOGIN_OTP;
        } else if (!requestQueue.isRunning(LoginState.LOGIN_AA) && !mainHandler.hasMessages(0)) {
            return LoginState.IDLE;
        } else {
            return LoginState.LOGIN_AA;
        }
    }

    /**
     * Asks the server to send a one-time code to the given msisdn. The request is tagged
     * LOGIN_OTP, so getState reports LOGIN_OTP until it finishes, unless a higher-priority tag is
     * also running.
     */
    public final void requestOtp(final String msisdn) {
        final SMSObtainRequest request = new SMSObtainRequest(ApiRequests.getEndpoint());
        request.setMsisdn(msisdn);
        this.enqueue(LoginState.LOGIN_OTP, request, new ResponseDelivery<SMSObtainResponseData>() {
            @Override
            public final void postResponse(HttpRequest<SMSObtainResponseData> request, Response<SMSObtainResponseData> response) {
                if (LoginManager.this.listener != null) {
                    String otpMsisdn = response.data.getOtpMsisdn();
                    // Falls back to the number the caller passed when the reply names no target:
                    // for requestOtp(m), a reply without otpMsisdn makes onOtpSent receive m.
                    if (otpMsisdn == null) {
                        otpMsisdn = msisdn;
                    }
                    LoginManager.this.listener.onOtpSent(otpMsisdn, response.data.getOtpTechname());
                }
            }

            @Override
            public final void postError(HttpRequest<SMSObtainResponseData> request, HttpError error) {
                if (LoginManager.this.listener != null) {
                    LoginManager.this.listener.onOtpError(error);
                }
            }

            @Override
            public final void postCanceled(HttpRequest<SMSObtainResponseData> request) {
                if (LoginManager.this.listener != null) {
                    LoginManager.this.listener.onCanceled();
                }
            }
        });
    }

    /**
     * Starts the Play services SMS Retriever API, which for up to five minutes routes a matching
     * incoming SMS to the SMS_RETRIEVED broadcast that SmsRetriever listens for.
     */
    public final void startSmsRetriever(Context context) {
        SmsRetrieverClient client = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context);

        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public final void onSuccess(Void result) {

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {

            }
        });
    }

    /**
     * Reuses the stored session when it is active and holds both a token and an msisdn, reporting
     * onAaLoggedIn at once with no request. Otherwise it sends an AA status request tagged
     * LOGIN_AA.
     */
    public final void loginWithAa(final boolean retry) {
        if (this.session.isActive() && this.session.status.getxInGangToken() != null
                && this.session.status.getxInGangMsisdn() != null) {
            String msisdn = this.session.status == null ? null : this.session.status.getxInGangMsisdn();
            String token = this.session.status == null ? null : this.session.status.getxInGangToken();
            String contactId = this.session.status == null ? null : this.session.status.getContactId();
            if (this.listener != null) {
                this.listener.onAaLoggedIn(contactId, msisdn, token);
            }
        } else {
            final HttpRequest<AAStatusStatus> request = ApiRequests.AuthRequests.create();
            this.enqueue(LoginState.LOGIN_AA, request, new ResponseDelivery<AAStatusStatus>() {
                @Override
                public final void postResponse(HttpRequest<AAStatusStatus> request, Response<AAStatusStatus> response) {
                    final AAStatusStatus status;
                    status = response.data;
                    LoginManager.this.session.setStatus(status);

                    // With retry set, the reply is stored and loginWithAa(false) runs whatever the
                    // reply holds, so the session is checked again and, if it is still unusable,
                    // another request goes out. With retry clear, a usable reply also recurses so
                    // the stored session is checked again, while an unusable one clears the
                    // session and ends with onAaError.
                    if (retry || (LoginManager.this.session.isActive() && status != null
                            && status.getxInGangToken() != null && status.getxInGangMsisdn() != null)) {
                        LoginManager.this.loginWithAa(false);
                    } else {
                        LoginManager.this.session.clear();
                        if (LoginManager.this.listener != null) {
                            LoginManager.this.listener.onAaError(new AppError("Cannot login using AA"));
                        }
                    }
                }

                @Override
                public final void postError(HttpRequest<AAStatusStatus> request, HttpError error) {
                    LoginManager.this.session.clear();
                    if (LoginManager.this.listener != null) {
                        LoginManager.this.listener.onAaError(error);
                    }
                }

                @Override
                public final void postCanceled(HttpRequest<AAStatusStatus> request) {
                    if (LoginManager.this.listener != null) {
                        LoginManager.this.listener.onCanceled();
                    }
                }
            });
        }
    }

    /**
     * Drops pending main-handler work first so getState cannot report LOGIN_AA from a leftover
     * message. It then cancels queued requests and finally empties the session status and
     * timestamp directly.
     */
    public final void reset() {
        this.mainHandler.removeCallbacksAndMessages(null);
        this.requestQueue.cancelAll();
        this.session.status = null;
        this.session.timestamp = -1L;
    }

    /**
     * The state is stored with the request as its tag, which is what getState later queries; the
     * delivery receives the reply, error or cancel of this one request.
     */
    public final <Data> void enqueue(LoginState state, HttpRequest<Data> request, ResponseDelivery<Data> delivery) {
        this.requestQueue.add(request, state, delivery);
    }

    /**
     * Delivers the AA check: the known msisdn is handed on, and the check always ends with
     * onAaFinished.
     */
    public static final class AaRequestListener implements ResponseDelivery<AAStatusStatus> {

        final LoginManager loginManager;

        public AaRequestListener(LoginManager loginManager) {
            this.loginManager = loginManager;
        }

        @Override
        public final void postResponse(HttpRequest<AAStatusStatus> request, Response<AAStatusStatus> response) {
            AAStatusStatus status = response.data;
            // Stored before getMsisdn so the msisdn comes from this reply; onMsisdnReceived fires
            // only when an msisdn is known.
            this.loginManager.session.setStatus(status);
            String msisdn = this.loginManager.session.getMsisdn();
            if(msisdn != null && this.loginManager.listener != null) {
                this.loginManager.listener.onMsisdnReceived(msisdn);
            }

            if(this.loginManager.listener != null) {
                this.loginManager.listener.onAaFinished();
            }

        }

        @Override
        public final void postError(HttpRequest<AAStatusStatus> request, HttpError error) {
            // An error wipes the session but still ends the check with onAaFinished, so callers
            // move on the same way as after a reply.
            this.loginManager.session.clear();
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onAaFinished();
            }

        }

        @Override
        public final void postCanceled(HttpRequest<AAStatusStatus> request) {
            // Cancellation is the one path here that ends without onAaFinished.
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onCanceled();
            }

        }
    }

    /**
     * Delivers the login by user name and password.
     */
    public static final class UsernameLoginListener implements ResponseDelivery<LoginResponseData> {

        final LoginManager loginManager;

        public UsernameLoginListener(LoginManager loginManager) {
            this.loginManager = loginManager;
        }

        @Override
        public final void postResponse(HttpRequest<LoginResponseData> request, Response<LoginResponseData> response) {
            LoginResponseData data = response.data;
            String contactId = data.getContactId();
            String msisdn = data.getxInGangMsisdn();
            String token = data.getxInGangToken();
            // A blank msisdn or token counts as failure; the return inside the listener check
            // stops onLoggedIn from following onLoginError.
            if(StringUtils.isBlank(msisdn) || StringUtils.isBlank(token)) {
                if(this.loginManager.listener != null) {
                    this.loginManager.listener.onLoginError(new LoginError("empty msisdn or token"));
                    return;
                }

            }

            if(this.loginManager.listener != null) {
                this.loginManager.listener.onLoggedIn(contactId, msisdn, token);
            }

        }

        @Override
        public final void postError(HttpRequest<LoginResponseData> request, HttpError error) {
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onLoginError(error);
            }

        }

        @Override
        public final void postCanceled(HttpRequest<LoginResponseData> request) {
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onCanceled();
            }

        }
    }

    /**
     * Delivers the login by the SMS code.
     */
    public static final class OtpLoginListener implements ResponseDelivery<SMSLoginResponseData> {

        final LoginManager loginManager;

        public OtpLoginListener(LoginManager loginManager) {
            this.loginManager = loginManager;
        }

        @Override
        public final void postResponse(HttpRequest<SMSLoginResponseData> request, Response<SMSLoginResponseData> response) {
            SMSLoginResponseData data = response.data;
            String msisdn = data.getxInGangMsisdn();
            String token = data.getxInGangToken();
            String contactId = data.getContactId();
            // Only null is rejected, unlike the blank check of the user name login, so empty
            // values are passed on to onSmsLoggedIn.
            if(token != null && msisdn != null) {
                if(this.loginManager.listener != null) {
                    this.loginManager.listener.onSmsLoggedIn(contactId, msisdn, token);
                }
            } else if(this.loginManager.listener != null) {
                this.loginManager.listener.onSmsLoginError(new LoginError("empty msisdn or token"));
            }

        }

        @Override
        public final void postError(HttpRequest<SMSLoginResponseData> request, HttpError error) {
            // HTTP errors go to the same onSmsLoginError as a reply without credentials, so the
            // listener cannot tell the two apart by method.
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onSmsLoginError(error);
            }

        }

        @Override
        public final void postCanceled(HttpRequest<SMSLoginResponseData> request) {
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onCanceled();
            }

        }
    }
}
