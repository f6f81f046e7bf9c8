/*
 * Request body carrying only the offering code to activate, fixed at construction.
 */
package cz.valsaro.core.api.selfcare.data;

public class InternetBundlesActivateRequestData {
	private String offeringCode;
	
	public InternetBundlesActivateRequestData(String offeringCode) {
		this.offeringCode = offeringCode;
	}

	public String getOfferingCode() {
		return offeringCode;
	}
}
