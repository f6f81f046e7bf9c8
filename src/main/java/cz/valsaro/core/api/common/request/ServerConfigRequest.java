/*
 * Sends a GET to the given URL with no parameters or body, and asks JsonRequest to map the reply
 * onto ServerConfigResponseData.
 */
package cz.valsaro.core.api.common.request;

import cz.valsaro.core.http.HttpRequest.HttpMethod;
import cz.valsaro.core.http.JsonRequest;

/** 
 * Request na soubor s konfiguraci aplikace
 */
public class ServerConfigRequest extends JsonRequest<ServerConfigResponseData> {

	public ServerConfigRequest(String urlBase) {
		super(HttpMethod.GET, urlBase, ServerConfigResponseData.class);
	}

}
