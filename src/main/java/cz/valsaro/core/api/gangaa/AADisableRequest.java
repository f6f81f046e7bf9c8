/*
 * Sends a GET to the disable path on the given base URL; the JSON reply is mapped onto an
 * AAStatus.
 */
package cz.valsaro.core.api.gangaa;

import cz.valsaro.core.api.gangaa.data.AAStatus;
import cz.valsaro.core.http.HttpRequest;

/**
 * Class for GET request to gang
 */
public class AADisableRequest extends AARequest<AAStatus> {
    public AADisableRequest(String baseUrl) {
        super(HttpRequest.HttpMethod.GET, baseUrl, AA.AUTOLOGIN_DISABLE_URL, AAStatus.class);
    }
}
