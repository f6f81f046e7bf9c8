/*
 * POSTs to the account-recovery path with action=check in the query, puts any of the three
 * recovery secrets into the body, and maps the reply to AccountSecurityAnswerResponseData. Callers
 * set whichever secrets they have before sending. The URL is built when getUrl is called, and the
 * body when getRequestData is called.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountSecurityAnswerRequest extends
		CustomerApiRequest<AccountSecurityAnswerResponseData> {

	public AccountSecurityAnswerRequest(String urlBase) {
		super(HttpMethod.POST, urlBase, Api.METHOD_ACCOUNT_RECOVERY,
				AccountSecurityAnswerResponseData.class);
	}

	private String securityAnswer;

	private String puk2;

	private String commPassword;

	@Override
	public void appendUrlParams(NetworkState s) {
		super.appendUrlParams(s);
		// The value check separates this POST from AccountUnlockRequest, which uses the same path
		// with action=unlock.
		s.addParam("action", "check");
	}

	/**
	 * The secrets go in the body, so that logs and history that keep the URL don't keep them.
	 */
	@Override
	protected Object getRequestData() {
		// LinkedHashMap keeps insertion order, so the body lists puk2, commPassword and
		// securityAnswer in that order. A null secret is left out, so with none set the map is
		// empty.
		Map<String, String> data = new LinkedHashMap<String, String>();
		if (puk2 != null)
			data.put("puk2", puk2);
		if (commPassword != null)
			data.put("commPassword", commPassword);
		if (securityAnswer != null)
			data.put("securityAnswer", securityAnswer);
		return data;
	}

	public void setPuk2(String puk2) {
		this.puk2 = puk2;
	}

	public void setCommPassword(String commPassword) {
		this.commPassword = commPassword;
	}

	public void setSecurityAnswer(String answer) {
		this.securityAnswer = answer;
	}

}
