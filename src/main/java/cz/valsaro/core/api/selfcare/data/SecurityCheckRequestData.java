/*
 * Request body carrying the set of API methods to check; the set is stored once at construction
 * and has no getter.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.core.ApiMethod;

import java.util.Set;

public class SecurityCheckRequestData extends ApiRequestData {

	private Set<ApiMethod> services;

	public SecurityCheckRequestData(Set<ApiMethod> services) {
		this.services = services;
	}

}
