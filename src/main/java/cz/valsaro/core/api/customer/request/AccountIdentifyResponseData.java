package cz.valsaro.core.api.customer.request;

/**
 * Response na pozadavek na udaje potrebne k indentifikaci uzivatele a zahajeni
 * obnovy hesla
 */
public class AccountIdentifyResponseData extends CustomerApiResponseData {
	// true pokud je obnova uctu uzamcena
	private Boolean recoveryLocked;

	private Boolean isCommPasswordSet;

	private Boolean isPuk2Set;

	private Boolean isQuestionAnswered;

	private String msisdn;

	private String questionCode;

	public Boolean getRecoveryLocked() {
		return recoveryLocked;
	}

	public Boolean isCommPasswordSet() {
		return isCommPasswordSet;
	}

	public Boolean isPuk2Set() {
		return isPuk2Set;
	}

	public Boolean isQuestionAnswered() {
		return isQuestionAnswered;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public String getQuestionCode() {
		return questionCode;
	}

}
