package cz.valsaro.core.api.selfcare.data;

/**
 * Request data of the subscription profile list when it filters: admin subscribers included, and
 * a search text.
 */
public class SubscriptionProfileListRequestData extends ApiRequestData {
    private Boolean includeAdminSUs;
    private String subscriberSearch;

    public SubscriptionProfileListRequestData(Boolean includeAdminSUs, String subscriberSearch) {
        this.includeAdminSUs = includeAdminSUs;
        this.subscriberSearch = subscriberSearch;
    }
}
