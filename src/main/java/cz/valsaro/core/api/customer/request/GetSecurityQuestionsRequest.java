/*
 * Lists the security questions with a GET to the listquestions path, adds no parameters, and maps
 * the reply to GetSecurityQuestionsResponseData.
 */
package cz.valsaro.core.api.customer.request;

import cz.valsaro.core.api.customer.Api;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

public class GetSecurityQuestionsRequest extends CustomerApiRequest<GetSecurityQuestionsResponseData> {

	public GetSecurityQuestionsRequest(String urlBase) {
		super(HttpMethod.GET, urlBase, Api.METHOD_LIST_QUESTIONS, GetSecurityQuestionsResponseData.class);
	}

}
