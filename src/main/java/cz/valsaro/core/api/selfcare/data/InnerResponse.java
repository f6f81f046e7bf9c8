/*
 * Pairs an api name with its response body, kept as a raw Gson JsonElement so the body can be
 * parsed later into whatever type that api returns.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.JsonElement;

public class InnerResponse {

	public String api;
	public JsonElement responseData;

	public String getApi() {
		return api;
	}

	public JsonElement getResponseData() {
		return responseData;
	}
}
