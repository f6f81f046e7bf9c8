/*
 * Sends a POST with a one-time password to the SMS login path. Like LoginRequest, it requires the
 * MSISDN and token response headers and copies them, with the optional contact id, into the
 * result. Unlike LoginRequest and SMSObtainRequest, it leaves existing cookies in place and only
 * adds the base marker cookie.
 */
package cz.valsaro.core.api.gang.request;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;

import java.util.HashMap;
import java.util.Map;

public class SMSLoginRequest extends GangRequest<SMSLoginResponseData> {

	private String otp;

	public SMSLoginRequest(String gangUrl) {
		super(HttpRequest.HttpMethod.POST, gangUrl, Gang.METHOD_SMS_LOGIN_V2.service, SMSLoginResponseData.class);
	}

	@Override
	public Map<String, String> getParams() {
		// Checked when parameters are built, so a request sent without setOtp fails with
		// IllegalArgumentException instead of sending an empty form.
		if (otp == null) {
			throw new IllegalArgumentException("otp cannot be null");
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("otp", otp);

		return params;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	@Override
	public SMSLoginResponseData parseNetworkResponse(NetworkResponse response) throws ParseError {
		SMSLoginResponseData data = super.parseNetworkResponse(response);

		String xInGangMsisdn = response.headers.get(Gang.HTTP_HEADER_X_IN_GANG_MSISDN);
		String xInGangToken = response.headers.get(Gang.HTTP_HEADER_X_IN_GANG_TOKEN);
		String contactId = response.headers.get(Gang.HTTP_HEADER_X_GANG_CONTACT);

		if (xInGangMsisdn == null) {
			throw new ParseError("xInGangMsisdn cannot be null");
		}

		if (xInGangToken == null) {
			throw new ParseError("xInGangToken cannot be null");
		}

		data.setxInGangMsisdn(xInGangMsisdn);
		data.setxInGangToken(xInGangToken);
		data.setContactId(contactId);

		return data;
	}
}
