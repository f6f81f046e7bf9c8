package cz.valsaro.core.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.cm;

import cz.valsaro.core.api.gang.request.SMSObtainRequest;
import cz.valsaro.core.api.gang.request.SMSObtainResponseData;
import cz.valsaro.core.api.gangaa.data.AAStatusStatus;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.RequestQueue;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;

public final class LoginManager {

    public final LoginSession session = new LoginSession();

    public LoginListener listener;

    public enum LoginState {
        AA_CHECK,
        LOGIN_AA,
        LOGIN_USERNAME,
        LOGIN_OTP,
        IDLE
    }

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

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginManager(HttpNetwork network) {
        requestQueue = new RequestQueue(network);
        requestQueue.start();
    }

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

    public final void requestOtp(final String msisdn) {
        final SMSObtainRequest request = new SMSObtainRequest(ApiRequests.getConfig());
        request.setMsisdn(msisdn);
        this.enqueue(LoginState.LOGIN_OTP, request, new ResponseDelivery<SMSObtainResponseData>() {
            @Override
            public final void postResponse(HttpRequest<SMSObtainResponseData> request, Response<SMSObtainResponseData> response) {
                if (LoginManager.this.listener != null) {
                    String otpMsisdn = response.data.getOtpMsisdn();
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

    public final void startSmsRetriever(Context context) {
        cm client = new cm(context);

        com.google.android.gms.tasks.d<Void> task = client.a();
        task.a(new com.google.android.gms.tasks.c<Void>() {
            @Override
            public final void b() {

            }
        });
        task.a(new com.google.android.gms.tasks.b() {
            @Override
            public final void a() {

            }
        });
    }

    public final void loginWithAa(final boolean retry) {
        if (this.session.isAvailable() && this.session.status.getxInGangToken() != null
                && this.session.status.getxInGangMsisdn() != null) {
            String msisdn = this.session.status == null ? null : this.session.status.getxInGangMsisdn();
            String token = this.session.status == null ? null : this.session.status.getxInGangToken();
            String contactId = this.session.status == null ? null : this.session.status.getContactId();
            if (this.listener != null) {
                this.listener.onLoggedIn(contactId, msisdn, token);
            }
        } else {
            final HttpRequest<AAStatusStatus> request = ApiRequests.auth.createStatusRequest();
            this.enqueue(LoginState.LOGIN_AA, request, new ResponseDelivery<AAStatusStatus>() {
                @Override
                public final void postResponse(HttpRequest<AAStatusStatus> request, Response<AAStatusStatus> response) {
                    final AAStatusStatus status;
                    status = response.data;
                    LoginManager.this.session.setStatus(status);

                    if (retry) {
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

    public final void reset() {
        this.mainHandler.removeCallbacksAndMessages(null);
        this.requestQueue.cancelAll();
        this.session.status = null;
        this.session.timestamp = -1L;
    }

    public final <Data> void enqueue(LoginState state, HttpRequest<Data> request, ResponseDelivery<Data> delivery) {
        this.requestQueue.add(request, state, delivery);
    }
}
