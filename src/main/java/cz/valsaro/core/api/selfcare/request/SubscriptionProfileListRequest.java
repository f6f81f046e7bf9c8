/*
 * POST request for the subscription profile list with two optional filters: a subscriber search
 * string and whether admin subscriptions are included. The filters are read only when the request
 * data is built, so the setters must run before that.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.ApiRequestData;
import cz.valsaro.core.api.selfcare.data.SubscriptionProfileListRequestData;
import cz.valsaro.core.http.HttpRequest;

public class SubscriptionProfileListRequest extends ApiRequest<SubscriptionProfileListResponseData> {

    private String subscriberSearch;

    private Boolean includeAdminSUs;

    public SubscriptionProfileListRequest(String serverUrl) {
        // No target context is passed, so this request is made without one.
        super(HttpRequest.HttpMethod.POST, serverUrl, Api.METHOD_SUBSCRIPTION_PROFILE_LIST.service, SubscriptionProfileListResponseData.class, null);
    }

    public void setIncludeAdminSUs(Boolean includeAdminSUs) {
        this.includeAdminSUs = includeAdminSUs;
    }

    public void setSubscriberSearch(String subscriberSearch) {
        this.subscriberSearch = subscriberSearch;
    }

    /**
     * Example: with only subscriberSearch set, includeAdminSUs goes through as null inside
     * SubscriptionProfileListRequestData; the default is used only when both are null.
     */
    @Override
    protected ApiRequestData getApiRequestData() {
        // if all nulls, fall back to the default request data
        if (includeAdminSUs == null && subscriberSearch == null) return super.getApiRequestData();

        // include the available fields otherwise
        return new SubscriptionProfileListRequestData(includeAdminSUs, subscriberSearch);
    }
}
