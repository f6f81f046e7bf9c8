package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * Service data of the aggregate service request.
 */
public class AggregateServiceRequestServiceData {
    private List<InnerRequest> requests;

    public AggregateServiceRequestServiceData(List<InnerRequest> requests) {
        this.requests = requests;
    }
}
