package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request na odemceni uctu
 */
public class AccountUnlockRequest extends CustomerApiRequest<AccountUnlockResponseData> {

	public AccountUnlockRequest(String urlBase) {
		super(HttpMethod.POST, urlBase, Api.METHOD_ACCOUNT_RECOVERY, AccountUnlockResponseData.class);
	}

	private String newPassword;

	private String otp;

	public void setOtp(String otp) {
		this.otp = otp;
	}

	/**
	 * Nastavi nove heslo
	 * 
	 * @param newPassword
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	public void appendUrlParams(NetworkState s) {
		super.appendUrlParams(s);
		s.addParam("action", "unlock");
	}

	/**
	 * The secrets go in the body, so that logs and history that keep the URL don't keep them.
	 */
	@Override
	protected Object getRequestData() {
		Map<String, String> data = new LinkedHashMap<String, String>();
		if (otp != null)
			data.put("otp", otp);
		data.put("newPassword", newPassword);
		return data;
	}
}
