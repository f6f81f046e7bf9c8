package cz.valsaro.core.api.selfcare.data;

/**
 * Request data of write requests: the common data plus the service data and the validateOnly flag.
 */
public class ApiWriteRequestData extends ApiRequestData {
    private Object serviceData;
    private Boolean validateOnly;

    public ApiWriteRequestData(Object serviceData, Boolean validateOnly) {
        this.serviceData = serviceData;
        this.validateOnly = validateOnly;
    }
}
