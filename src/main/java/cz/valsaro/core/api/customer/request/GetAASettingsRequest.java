/*
 * Fetches the AA settings with a GET to the aasettings path, adds no parameters, and maps the
 * reply to GetAASettingsResponseData.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

public class GetAASettingsRequest extends CustomerApiRequest<GetAASettingsResponseData> {

	public GetAASettingsRequest(String urlBase) {
		super(HttpMethod.GET, urlBase, Api.METHOD_AA_SETTINGS, GetAASettingsResponseData.class);
	}

}
