/*
 * Builds a POST request for the favourite data weekday; its response type extends
 * ApiWriteResponseData even though the request is a plain ApiRequest with no validateOnly flag.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

/**
 * API request {@code METHOD_FAVORITE_WEEKDAY}.
 * <p/>
 * Odpovědi jsou cachovatelné, viz {@link FavoriteDataWeekdayResponseData}.
 *
 */
public class FavoriteDataWeekdayRequest extends ApiRequest<FavoriteDataWeekdayResponseData> {

    public FavoriteDataWeekdayRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(HttpMethod.POST, urlPrefix, Api.METHOD_FAVORITE_WEEKDAY.service, FavoriteDataWeekdayResponseData.class, apApiBuildTargetContext);
    }



}
