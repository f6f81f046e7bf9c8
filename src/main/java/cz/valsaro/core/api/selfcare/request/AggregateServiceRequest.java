package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.AggregateServiceRequestServiceData;
import cz.valsaro.core.api.selfcare.data.InnerRequest;
import cz.valsaro.core.api.selfcare.data.TargetContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Agregační request, využívá {@link AggregateServiceResponseData} pro parsování.
 * Dílčí requesty se posílají jako {@link InnerRequest}.
 */
public class AggregateServiceRequest extends ApiWriteRequest<AggregateServiceResponseData> {

    /**
     * Must be set before getServiceData runs. A null list there throws NullPointerException. An
     * empty list sends an aggregate with no inner requests.
     */
    private List<ApiRequest> apiRequests;

    /**
     * Konstruktor pro agregační requesty.
     *
     * @param urlPrefix              host name
     * @param apApiBuildTargetContext kontext přidaný do vstupních dat
     */
    public AggregateServiceRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(urlPrefix, Api.METHOD_AGGREGATE_SERVICE.service, AggregateServiceResponseData.class, apApiBuildTargetContext);
    }

    public void setApiRequests(List<ApiRequest> apiRequests) {
        this.apiRequests = apiRequests;
    }

    @Override
    public Object getServiceData() {
        List<InnerRequest> innerRequests = new ArrayList<>();
        // Inner requests keep list order. Each carries its own API method name and the request
        // data the sub-request would send on its own.
        for (ApiRequest apiRequest : apiRequests) {
            innerRequests.add(apiRequest.generateInnerRequest());
        }
        return new AggregateServiceRequestServiceData(innerRequests);
    }
}
