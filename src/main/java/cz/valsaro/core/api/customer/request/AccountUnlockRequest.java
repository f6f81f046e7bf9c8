package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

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
		if (otp != null)
			s.addParam("otp", otp);
		s.addParam("newPassword", newPassword);
	}
}
