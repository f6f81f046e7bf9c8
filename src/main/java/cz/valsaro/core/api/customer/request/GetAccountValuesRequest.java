/*
 * Reads the account values with a GET to the accountvalues path, adds no parameters, and maps the
 * reply to GetAccountValuesResponseData.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

public class GetAccountValuesRequest extends CustomerApiRequest<GetAccountValuesResponseData> {

	public GetAccountValuesRequest(String urlBase) {
		super(HttpMethod.GET, urlBase, Api.METHOD_ACCOUNT_VALUES, GetAccountValuesResponseData.class);
	}

}
