/*
 * Holds the offering list of a service overview response; the field is named jsonOfferings
 * although its getter is getTariffOfferings.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class ServiceOverviewResponseServiceData {
	private List<TariffOffering> jsonOfferings;

	public ServiceOverviewResponseServiceData() {
	}

	public List<TariffOffering> getTariffOfferings() {
		return jsonOfferings;
	}
}
