package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.AllowedAction;
import cz.valsaro.core.api.selfcare.data.Warning;

import java.util.List;

/**
 * Základní třída pro data z API
 *
 * @param <ServiceData> typově specifická data služby
 * @see cz.valsaro.core.api.selfcare.Api
 */
public abstract class APIResponseData<ServiceData> {

    /**
     * Validity reported by the API. Cacheable subclasses pass it unchanged into their cache
     * entries, next to the local time the entry is created.
     */
    private Long validity;

    /**
     * A non-null, non-empty list makes ApiRequest.parseNetworkResponse throw ApiError. The one
     * exception is a UsageRequest2 response that carries service data.
     */
    private List<cz.valsaro.core.api.selfcare.data.Error> errors;

    private List<Warning> warnings;

    private List<AllowedAction> allowedActions;

    /**
     * May be null. Responses without service data use Void as the type.
     */
    private ServiceData serviceData;

    /**
     * @return validita dat
     */
    public Long getValidity() {
        return validity;
    }

    /**
     * @return seznam chyb
     */
    public List<cz.valsaro.core.api.selfcare.data.Error> getErrors() {
        return errors;
    }

    /**
     * @return seznam varování
     */
    public List<Warning> getWarnings() {
        return warnings;
    }

    /**
     * @return seznam povolených akcí
     */
    public List<AllowedAction> getAllowedActions() {
        return allowedActions;
    }

    /**
     * @return typově specifická data služby
     */
    public ServiceData getServiceData() {
        return serviceData;
    }
}
