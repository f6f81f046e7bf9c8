/*
 * Response for the recharging orders group request; it only fixes the service data type.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.data.CreateRechargingOrdersGroupResponseServiceData;

public class CreateRechargingOrdersGroupResponseData extends ApiWriteResponseData<CreateRechargingOrdersGroupResponseServiceData> {

}
