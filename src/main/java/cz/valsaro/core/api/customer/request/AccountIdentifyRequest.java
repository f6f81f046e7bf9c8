/*
 * Sends a GET to the account-recovery path with the identification value as a query parameter, and
 * maps the reply to AccountIdentifyResponseData.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.NetworkState;

/**
 * Request na identifikaci uctu
 */
public class AccountIdentifyRequest extends
		CustomerApiRequest<AccountIdentifyResponseData> {

	public AccountIdentifyRequest(String urlBase) {
		super(HttpMethod.GET, urlBase, Api.METHOD_ACCOUNT_RECOVERY,
				AccountIdentifyResponseData.class);
	}

	/**
	 * Set this before getUrl runs, because the value is read only when the URL is built.
	 */
	private String identifaction;

	public void setIdentifaction(String identifaction) {
		this.identifaction = identifaction;
	}

	@Override
	public void appendUrlParams(NetworkState s) {
		super.appendUrlParams(s);
		// The query key is spelled identifaction, and it is added after any parameters the
		// superclass contributes.
		s.addParam("identifaction", identifaction);
	}

}
