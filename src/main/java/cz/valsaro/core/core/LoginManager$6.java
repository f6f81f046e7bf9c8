/*
 * Delivers an SMS code login reply to the LoginManager listener. A reply carrying both msisdn and
 * token becomes onSmsLoggedIn, and a reply missing either becomes onSmsLoginError with a
 * LoginError. An HTTP error is forwarded to onSmsLoginError, and a cancel goes to onCanceled.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.api.gang.request.SMSLoginResponseData;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;

public final class LoginManager$6 implements ResponseDelivery<SMSLoginResponseData> {

    final LoginManager loginManager;

    public LoginManager$6(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public final void postResponse(HttpRequest<SMSLoginResponseData> request, Response<SMSLoginResponseData> response) {
        SMSLoginResponseData data = response.data;
        String msisdn = data.getxInGangMsisdn();
        String token = data.getxInGangToken();
        String contactId = data.getContactId();
        // Only null counts as missing here, so an empty msisdn or token still reaches
        // onSmsLoggedIn; the contact id is passed on even when it is null.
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
