/*
 * Reads the jsonOfferings array of a bundle-status reply and exposes it as getTariffOfferings,
 * null when the key is absent.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class InternetBundlesStatusServiceData {
	private List<TariffOffering> jsonOfferings;

	public List<TariffOffering> getTariffOfferings() {
		return jsonOfferings;
	}
}
