/*
 * Builds a POST request for the data limit with no parameters of its own; parsing into
 * DataLimitResponseData and the error handling come from ApiRequest.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

/**
 * API request {@code METHOD_DATA_LIMIT}.
 * <p/>
 * Odpovědi jsou cachovatelné, viz {@link DataLimitResponseData}.
 *
 */
public class DataLimitRequest extends ApiRequest<DataLimitResponseData> {

    public DataLimitRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(HttpMethod.POST, urlPrefix, Api.METHOD_DATA_LIMIT.service, DataLimitResponseData.class, apApiBuildTargetContext);
    }
}
