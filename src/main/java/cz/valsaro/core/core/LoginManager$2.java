/*
 * Delivers a LoginResponseData reply to the LoginManager listener, turning a successful reply into
 * onAaLoggedIn with its contact id, msisdn and token. A reply whose msisdn or token is blank is
 * reported through onLoginError instead, as are HTTP errors. A cancel maps to onCanceled.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.api.gang.request.LoginResponseData;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;
import cz.valsaro.core.util.StringUtils;

public final class LoginManager$2 implements ResponseDelivery<LoginResponseData> {

    final LoginManager loginManager;

    public LoginManager$2(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public final void postResponse(HttpRequest<LoginResponseData> request, Response<LoginResponseData> response) {
        LoginResponseData data = response.data;
        String contactId = data.getContactId();
        String msisdn = data.getxInGangMsisdn();
        String token = data.getxInGangToken();
        // Blank covers null as well as empty text. The early return keeps a rejected reply from
        // also reaching onAaLoggedIn; with no listener set, neither call happens anyway.
        if(StringUtils.isBlank(msisdn) || StringUtils.isBlank(token)) {
            if(this.loginManager.listener != null) {
                this.loginManager.listener.onLoginError(new LoginError("empty msisdn or token"));
                return;
            }

        }

        if(this.loginManager.listener != null) {
            this.loginManager.listener.onAaLoggedIn(contactId, msisdn, token);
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
