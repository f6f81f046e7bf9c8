/*
 * Delivers the result of an AA status request to the owning LoginManager. A reply is stored in its
 * session, and a known msisdn is reported before onAaFinished. An error clears the session and
 * still ends with onAaFinished, and a cancel reports onCanceled. Each callback is skipped when no
 * listener is set.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.api.gangaa.data.AAStatusStatus;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;

public final class LoginManager$1 implements ResponseDelivery<AAStatusStatus> {

    final LoginManager loginManager;

    public LoginManager$1(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public final void postResponse(HttpRequest<AAStatusStatus> request, Response<AAStatusStatus> response) {
        AAStatusStatus status = response.data;
        // The status is stored first so that getMsisdn on the next line reads the msisdn from this
        // reply.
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
        this.loginManager.session.clear();
        if(this.loginManager.listener != null) {
            this.loginManager.listener.onAaFinished();
        }

    }

    @Override
    public final void postCanceled(HttpRequest<AAStatusStatus> request) {
        if(this.loginManager.listener != null) {
            this.loginManager.listener.onCanceled();
        }

    }
}
