/*
 * Queries the status path and returns an AAStatusStatus. The JSON body is parsed by the inherited
 * parser, and then three response header values are copied onto the result: the in-gang msisdn,
 * the token and the contact id.
 */
package cz.valsaro.core.api.gangaa;

import cz.valsaro.core.api.gangaa.data.AAStatusStatus;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;

/**
 * Class for GET request to gang
 */
public class AAStatusRequest extends AARequest<AAStatusStatus> {
    public AAStatusRequest(String baseUrl) {
        super(HttpRequest.HttpMethod.GET, baseUrl, AA.AUTOLOGIN_STATUS_URL, AAStatusStatus.class);
    }

    @Override
    public AAStatusStatus parseNetworkResponse(NetworkResponse response) throws ParseError {
        // Parsing runs first, so a body that fails to parse throws ParseError before any header is
        // read.
        AAStatusStatus status = super.parseNetworkResponse(response);
        status.setxInGangMsisdn(response.headers.get("X-IN-GANG-MSISDN"));
        status.setxInGangToken(response.headers.get("X-IN-GANG-TOKEN"));
        status.setContactId(response.headers.get("X-IN-GANG-CONTACT"));
        return status;
    }

}
