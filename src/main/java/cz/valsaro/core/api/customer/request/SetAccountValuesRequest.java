package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

public class SetAccountValuesRequest extends CustomerApiRequest<SetAccountValuesResponseData> {

	public SetAccountValuesRequest(String urlBase) {
		super(HttpMethod.POST, urlBase, Api.METHOD_ACCOUNT_VALUES, SetAccountValuesResponseData.class);
	}

	private String email;

	private String passwordCurrent;

	private String passwordNew;

	private String qcode;

	private String answer;

	private String userName;

	@Override
	public void appendUrlParams(NetworkState s) {
		super.appendUrlParams(s);
		s.addParam("email", email);
		s.addParam("password-cur", passwordCurrent);
		s.addParam("password-new", passwordNew);
		s.addParam("qcode", qcode);
		s.addParam("answer", answer);
		s.addParam("user-name", userName);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPasswordCurrent(String passwordCurrent) {
		this.passwordCurrent = passwordCurrent;
	}

	public void setPasswordNew(String passwordNew) {
		this.passwordNew = passwordNew;
	}

	public void setQcode(String qcode) {
		this.qcode = qcode;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
