/*
 * Requests an OTP for an MSISDN from a cleared cookie store. An error list whose first techname is
 * one of the three ASK_OTP values counts as success and is stored as otpTechname; any other error
 * still becomes GangError in the base class. After parsing, the optional OTP number header is
 * copied, and a result without an otpTechname is rejected.
 */
package cz.valsaro.core.api.gang.request;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.core.OcpNullTechnameError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class SMSObtainRequest extends GangRequest<SMSObtainResponseData> {

	private String msisdn;

	public SMSObtainRequest(String gangUrl) {
		super(HttpRequest.HttpMethod.POST, gangUrl, Gang.METHOD_SMS_OBTAIN_V2.service, SMSObtainResponseData.class);
	}

	@Override
	public Map<String, String> getParams() {
		if (msisdn == null) {
			throw new IllegalArgumentException("msisdn cannot be null");
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("msisdn", msisdn);

		return params;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	@Override
	public SMSObtainResponseData parseNetworkResponse(NetworkResponse response) throws ParseError {
		// handleError runs inside this call. A normal return therefore means either an ASK_OTP
		// techname was stored or the body had no errors at all, and the second case still fails
		// below.
		SMSObtainResponseData data = super.parseNetworkResponse(response);

		// Optional header; without it, otpMsisdn stays null.
		String otpMsisdn = response.headers.get(Gang.HTTP_HEADER_X_OTP_NUMBER);
		if (otpMsisdn != null) {
			data.setOtpMsisdn(otpMsisdn);
		}

		// No known OTP techname was set by handleError
		if (data.getOtpTechname() == null) {
			throw new OcpNullTechnameError();
		}

		return data;
	}

	@Override
	public void modifyCookies(CookieStore cookieStore) {
		// Starts from an empty cookie store, as LoginRequest does.
		cookieStore.clear();

		super.modifyCookies(cookieStore);
	}

	@Override
	public boolean handleError(List<cz.valsaro.core.api.gang.data.Error> errors, SMSObtainResponseData data) {
		// Only the first error counts. Example: a first entry with techname ASK_OTP_MSISDN sets
		// otpTechname to that value and returns true, so no GangError is thrown; a first entry of
		// ERR_OTP_RATE_LIMIT_IP falls through to false.
		if (Gang.containsGangTechName(errors, Gang.TECH_NAME_ASK_OTP_EMAIL)) {
			data.setOtpTechname(Gang.TECH_NAME_ASK_OTP_EMAIL);
			return true;
		} else if (Gang.containsGangTechName(errors, Gang.TECH_NAME_ASK_OTP_MSISDN)) {
			data.setOtpTechname(Gang.TECH_NAME_ASK_OTP_MSISDN);
			return true;
		} else if (Gang.containsGangTechName(errors, Gang.TECH_NAME_ASK_OTP_PUK2)) {
			data.setOtpTechname(Gang.TECH_NAME_ASK_OTP_PUK2);
			return true;
		}

		return super.handleError(errors, data);
	}
}
