package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.OmsStatus;

/**
 * Response of write requests; adds the order status reported by OMS.
 *
 * @param <ServiceData> typově specifická data služby
 */
public abstract class ApiWriteResponseData<ServiceData> extends APIResponseData<ServiceData> {

    private OmsStatus omsStatus;

    public OmsStatus getOmsStatus() {
        return omsStatus;
    }
}
