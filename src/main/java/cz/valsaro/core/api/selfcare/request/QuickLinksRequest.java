package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

/**
 * Request for quick links.
 */

public class QuickLinksRequest extends ApiRequest<QuickLinksResponseData> {

    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url   The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public QuickLinksRequest(String url, TargetContext targetContext) {
        // POSTs METHOD_QUICK_LINKS. The response carries no typed service data.
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_QUICK_LINKS.service, QuickLinksResponseData.class, targetContext);
    }

}
