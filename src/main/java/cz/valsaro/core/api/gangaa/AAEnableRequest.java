/*
 * Sends a GET to the enable path on the given base URL; the reply is mapped onto an AAStatus, as
 * for disabling.
 */
package cz.valsaro.core.api.gangaa;

import cz.valsaro.core.api.gangaa.data.AAStatus;
import cz.valsaro.core.http.HttpRequest;

/**
 * Class for GET request to gang
 */
public class AAEnableRequest extends AARequest<AAStatus> {
    public AAEnableRequest(String baseUrl) {
        super(HttpRequest.HttpMethod.GET, baseUrl, AA.AUTOLOGIN_ENABLE_URL, AAStatus.class);
    }
}
