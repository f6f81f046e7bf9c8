/*
 * Sends a POST to the login path in one of two modes. In the first, username and password go as
 * form parameters; in the second, an auth token and MSISDN go as headers with the token login
 * method. The cookie store is emptied before the base marker cookie is added. On success, the
 * response must carry both the MSISDN and token headers; these and the optional contact id are
 * copied into LoginResponseData.
 */
package cz.valsaro.core.api.gang.request;

import cz.valsaro.core.api.gang.Gang;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class LoginRequest extends GangRequest<LoginResponseData> {

	private String username;
	private String authToken;
	private String password;
	private String msisdn;

	public LoginRequest(String baseUrl) {
		super(HttpRequest.HttpMethod.POST, baseUrl, Gang.METHOD_LOGIN.service, LoginResponseData.class);
	}

	@Override
	public LoginResponseData parseNetworkResponse(NetworkResponse response) throws ParseError {
		// Runs first, so an unhandled error body throws GangError before any header is checked.
		LoginResponseData result = super.parseNetworkResponse(response);

		String xInGangMsisdn = response.headers.get(Gang.HTTP_HEADER_X_IN_GANG_MSISDN);
		String xInGangToken = response.headers.get(Gang.HTTP_HEADER_X_IN_GANG_TOKEN);
		String contactId = response.headers.get(Gang.HTTP_HEADER_X_GANG_CONTACT);

		// A missing MSISDN or token fails the parse; a missing contact id is stored as null.
		if (xInGangMsisdn == null) {
			throw new ParseError("xInGangMsisdn cannot be null");
		}

		if (xInGangToken == null) {
			throw new ParseError("xInGangToken cannot be null");
		}

		result.setxInGangMsisdn(xInGangMsisdn);
		result.setxInGangToken(xInGangToken);
		result.setContactId(contactId);

		return result;
	}

	@Override
	public Map<String, String> getParams() {
		// Needs both credentials; with only one, the base parameters are used. This check is
		// independent of the token headers, so setting all four fields sends both.
		if (username != null && password != null) {
			Map<String, String> params = new HashMap<String, String>();

			params.put("username", username);
            params.put("password", password);

			return params;
		}

		return super.getParams();
	}

	@Override
	public Map<String, String> getHeaders() {
		if (authToken != null && msisdn != null) {
			// This map replaces the base one, so no Accept header is sent in token mode; if either
			// value is null, the base headers are used.
			Map<String, String> headers = new HashMap<String, String>();

			headers.put(Gang.HTTP_HEADER_X_GANG_LOGIN_METHOD, Gang.GANG_LOGIN_METHOD_TOKEN);
			headers.put(Gang.HTTP_HEADER_X_IN_GANG_TOKEN, authToken);
			headers.put(Gang.HTTP_HEADER_X_IN_GANG_MSISDN, msisdn);

			return headers;
		}

		return super.getHeaders();
	}

	@Override
	public void modifyCookies(CookieStore cookieStore) {
		// Removes every stored cookie, so the login carries only the marker cookie that super
		// adds.
		cookieStore.clear();

		super.modifyCookies(cookieStore);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}
