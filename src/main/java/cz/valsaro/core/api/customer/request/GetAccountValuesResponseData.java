/*
 * Account values returned by the accountvalues GET: username, email, security question code and
 * its answer. Each field has only a getter.
 */
package cz.valsaro.core.api.customer.request;

public class GetAccountValuesResponseData extends CustomerApiResponseData {

	private String username;

	private String email;

	private String questioncode;

	private String questionanswer;

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getQuestioncode() {
		return questioncode;
	}

	public String getQuestionanswer() {
		return questionanswer;
	}

}
