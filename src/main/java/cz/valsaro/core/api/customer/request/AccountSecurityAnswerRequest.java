package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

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
		s.addParam("action", "check");
		if (puk2 != null)
			s.addParam("puk2", puk2);
		if (commPassword != null)
			s.addParam("commPassword", commPassword);
		if (securityAnswer != null)
			s.addParam("securityAnswer", securityAnswer);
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
