package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.http.HttpRequest;

/**
 * ListOfRechargingOrdersRequest - Request that returns the list of recharging orders
 */

public class ListOfRechargingOrdersRequest extends ApiRequest<ListOfRechargingOrdersResponseData> {
    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url           The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public ListOfRechargingOrdersRequest(final String url, final TargetContext targetContext) {
        // POSTs METHOD_LIST_OF_RECHARGING_ORDERS. The body and parsing are inherited from
        // ApiRequest.
        super(HttpRequest.HttpMethod.POST, url, Api.METHOD_LIST_OF_RECHARGING_ORDERS.service, ListOfRechargingOrdersResponseData.class, targetContext);
    }
}
