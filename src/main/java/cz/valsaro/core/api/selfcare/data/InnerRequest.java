package cz.valsaro.core.api.selfcare.data;

/**
 * One sub-request of the aggregate service: the api method and the data it would send on its own.
 */
public class InnerRequest {

	public String api;
	public Object requestData;
}
