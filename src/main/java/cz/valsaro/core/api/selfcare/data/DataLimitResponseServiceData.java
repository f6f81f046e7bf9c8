/*
 * Wraps the data-limit service reply: the main DataLimitInfo plus lists of top-up amounts and
 * roaming limit entries, any of which is null when the JSON omits it.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class DataLimitResponseServiceData {
	private DataLimitInfo dataLimitInfo;
	private List<TopUpAmountToOffer> topUpAmountToOffer;
	private List<RoamingDataLimitInfo> roamingDataLimitInfo;
	public DataLimitInfo getDataLimitInfo() {
		return dataLimitInfo;
	}
	
	public List<TopUpAmountToOffer> getTopUpAmountToOffer() {
		return topUpAmountToOffer;
	}
	public List<RoamingDataLimitInfo> getRoamingDataLimitInfo() {
		return roamingDataLimitInfo;
	}
}
