/*
 * Fetches the AA status with a GET to the aastatus path, adds no parameters, and maps the reply to
 * GetAAStatusResponseData.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

public class GetAAStatusRequest extends CustomerApiRequest<GetAAStatusResponseData> {

	public GetAAStatusRequest(String urlBase) {
		super(HttpMethod.GET, urlBase, Api.METHOD_AA_STATUS, GetAAStatusResponseData.class);
	}

}
