/*
 * POSTs to the accountvalues path to change account values. The email, question code and user name
 * go in the query string, while the current password, new password and answer go in the body. The
 * reply maps to SetAccountValuesResponseData. Every field is read only when getUrl or
 * getRequestData is called, so the setters must run first.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

import java.util.LinkedHashMap;
import java.util.Map;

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
		// The query keys are email, qcode and user-name, and each value is passed to addParam as
		// it was set.
		s.addParam("email", email);
		s.addParam("qcode", qcode);
		s.addParam("user-name", userName);
	}

	/**
	 * The secrets go in the body, so that logs and history that keep the URL don't keep them.
	 */
	@Override
	protected Object getRequestData() {
		// Unlike AccountSecurityAnswerRequest, every key is put even when its value is null, so
		// the map always holds all three keys in this order.
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("password-cur", passwordCurrent);
		data.put("password-new", passwordNew);
		data.put("answer", answer);
		return data;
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
