/*
 * Builds a POST write request that deletes one recharging order by its id. getServiceData narrows
 * the return type and wraps the id in a DeleteRechargingOrdersResponseServiceData, which
 * ApiWriteRequest then puts in the request body with validateOnly; the id is null if
 * setRechargingOrderId was not called.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.DeleteRechargingOrdersResponseServiceData;
import cz.valsaro.core.api.selfcare.data.TargetContext;

/**
 * API request {@code METHOD_DELETE_RECHARGING_ORDER}.
 */
public class DeleteRechargingOrdersRequest extends ApiWriteRequest<DeleteRechargingOrdersResponseData> {

    private String rechargingOrderId;

    public DeleteRechargingOrdersRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(urlPrefix, Api.METHOD_DELETE_RECHARGING_ORDER.service, DeleteRechargingOrdersResponseData.class, apApiBuildTargetContext);
    }

    public void setRechargingOrderId(String rechargingOrderId) {
        this.rechargingOrderId = rechargingOrderId;
    }

    @Override
    public DeleteRechargingOrdersResponseServiceData getServiceData() {
        return new DeleteRechargingOrdersResponseServiceData(this.rechargingOrderId);
    }

}
