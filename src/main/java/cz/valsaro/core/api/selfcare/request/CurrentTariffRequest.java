/*
 * Builds a POST request for the current tariff with no input of its own, so its body is the
 * default ApiRequestData carrying only the target context and app version.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

/**
 * API request {@code METHOD_CURRENT_TARIFF}.
 * <p/>
 * Odpovědi jsou cachovatelné, viz {@link CurrentTariffResponseData}.
 *
 */
public class CurrentTariffRequest extends ApiRequest<CurrentTariffResponseData> {

    public CurrentTariffRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(HttpMethod.POST, urlPrefix, Api.METHOD_CURRENT_TARIFF.service,  CurrentTariffResponseData.class,  apApiBuildTargetContext);
    }

}
