/*
 * Result of an OTP request: the ASK_OTP techname chosen in handleError, and the optional OTP
 * number from a response header.
 */
package cz.valsaro.core.api.gang.request;

public class SMSObtainResponseData extends GangResponseData {

	private String otpTechname;

	private String otpMsisdn;

	public String getOtpTechname() {
		return otpTechname;
	}

	public void setOtpTechname(String otpTechname) {
		this.otpTechname = otpTechname;
	}

	public void setOtpMsisdn(String otpMsisdn) {
		this.otpMsisdn = otpMsisdn;
	}

	public String getOtpMsisdn() {
		return otpMsisdn;
	}
}
