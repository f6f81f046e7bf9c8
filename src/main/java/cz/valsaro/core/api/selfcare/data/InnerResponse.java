package cz.valsaro.core.api.selfcare.data;

import com.google.gson.l;

/**
 * Pairs an api string with its payload; both fields are public and mutable.
 */
public class InnerResponse {

	public String api;
	public l responseData;

	public String getApi() {
		return api;
	}

	public l getResponseData() {
		return responseData;
	}
}
