package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

/**
 * MenuRequest - Request that returns the menu items
 */

public class MenuRequest extends ApiRequest<MenuResponseData> {
    /**
     * Create a new instance, passing it the relevant parameters.
     *  @param url     The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public MenuRequest(String url, TargetContext targetContext) {
        // POSTs METHOD_MENU. The response service data is a list of menu items.
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_MENU.service, MenuResponseData.class, targetContext);
    }
}
