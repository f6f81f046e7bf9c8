/*
 * Login body extended with the MSISDN, token and contact id, which LoginRequest overwrites from
 * the response headers after Gson parses the body.
 */
package cz.valsaro.core.api.gang.request;

public class LoginResponseData extends GangResponseData {

	private String xInGangMsisdn;

	private String xInGangToken;

	private String contactId;

	public String getxInGangMsisdn() {
		return xInGangMsisdn;
	}

	public void setxInGangMsisdn(String xInGangMsisdn) {
		this.xInGangMsisdn = xInGangMsisdn;
	}

	public String getxInGangToken() {
		return xInGangToken;
	}

	public void setxInGangToken(String xInGangToken) {
		this.xInGangToken = xInGangToken;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
