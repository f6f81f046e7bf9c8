/*
 * Base class for Customer API requests. It joins the base URL with the API path and, on every
 * getUrl call, lets subclasses add query parameters through appendUrlParams before the final URL
 * is assembled.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.JsonRequest;
import cz.valsaro.core.http.NetworkState;

/**
 * Customer API request pri kterem se automaticky upravuji parametry tykajici
 * se komunikace pro vsechny Customer API
 * 
 */
public class CustomerApiRequest<T extends CustomerApiResponseData> extends JsonRequest<T> {

	private String apiMethod;

	public CustomerApiRequest(HttpMethod methodHttp, String urlBase, String apiMethod, Class<T> responseClass) {
		super(methodHttp, urlBase + apiMethod, responseClass);
		this.apiMethod = apiMethod;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();

		// A fresh NetworkState is created on each call, so repeated getUrl calls do not pile up
		// parameters.
		NetworkState s = new NetworkState(url);
		appendUrlParams(s);

		StringBuilder b1 = new StringBuilder(s.baseUrl);
		StringBuilder b2 = s.query;
		// When the query is null, the base URL is returned on its own.
		if (b2 != null)
			b1.append(b2);

		return b1.toString();
	}

	/**
	 * This hook is empty; subclasses override it and call super first.
	 */
	public void appendUrlParams(NetworkState params) {

	}

	public String getApiMethod() {
		return apiMethod;
	}
}
