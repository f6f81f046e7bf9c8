/*
 * Builds a POST request for the internet bundle status, filtered by a list of service categories
 * and an onlyActive flag. Both are stored by setters and passed to
 * InternetBundlesStatusRequestData in getApiRequestData, which ApiRequest then gives the target
 * context and app version.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.InternetBundlesStatusRequestData;
import cz.valsaro.core.api.selfcare.data.ServiceCategory;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest.HttpMethod;

import java.util.List;

/**
 * API request {@code METHOD_INTERNET_BUNDLES_STATUS}.
 * <p/>
 * Odpovědi jsou cachovatelné, viz {@link InternetBundlesStatusResponseData}.
 *
 */
public class InternetBundlesStatusRequest extends ApiRequest<InternetBundlesStatusResponseData> {

    private List<ServiceCategory> categories;
    /**
     * onlyActive is a Boolean object, so leaving it unset passes null rather than false;
     * categories likewise stays null when not set.
     */
    private Boolean onlyActive;

    public InternetBundlesStatusRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(HttpMethod.POST, urlPrefix, Api.METHOD_INTERNET_BUNDLES_STATUS.service, InternetBundlesStatusResponseData.class, apApiBuildTargetContext);
    }

    public void setCategories(List<ServiceCategory> categories) {
        this.categories = categories;
    }
    public void setOnlyActive(Boolean onlyActive) {
        this.onlyActive = onlyActive;
    }

    @Override
    protected ApiRequestData getApiRequestData() {
        return new InternetBundlesStatusRequestData(this.categories, this.onlyActive);
    }
}
