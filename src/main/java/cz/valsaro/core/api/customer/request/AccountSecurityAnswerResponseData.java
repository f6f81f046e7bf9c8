/*
 * Reply to the security-answer check: whether a one-time code was sent, whether SMS was used, and
 * the target. The values are Boolean objects, so unboxing a null throws.
 */
package cz.valsaro.core.api.customer.request;

public class AccountSecurityAnswerResponseData extends CustomerApiResponseData {

	private Boolean otpSent;

	private Boolean sentBySms;

	private String target;

	public Boolean isOtpSent() {
		return otpSent;
	}

	public Boolean isSentBySms() {
		return sentBySms;
	}

	public String getTarget() {
		return target;
	}

}
