/*
 * Write request that places a top-up order and rejects responses whose order status is not
 * accepted. The caller sets the offer and the requested units, and getServiceData packs the
 * offer's amount and the units into the body. parseNetworkResponse first runs the inherited
 * parsing, then checks the OMS status of the result.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.OmsStatusError;
import cz.valsaro.core.api.selfcare.data.OmsStatus;
import cz.valsaro.core.api.selfcare.data.OrderDataLimitTopUpServiceData;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.data.TopUpAmountToOffer;
import cz.valsaro.core.http.NetworkResponse;
import cz.valsaro.core.http.ParseError;

import java.util.EnumSet;

public class OrderDataLimitTopUpRequest extends ApiWriteRequest<OrderDataLimitTopUpResponseData> {

    /**
     * Must be set before getServiceData runs, since its amount is read there without a null check.
     */
    private TopUpAmountToOffer topUpAmountToOffer;
    private Long requestedUnits;

    /**
     * Create a new instance, passing it the relevant parameters.
     *
     * @param url           The url to invoke the request on
     * @param targetContext The target context of the request
     */
    public OrderDataLimitTopUpRequest(String url, TargetContext targetContext) {
        super(url, Api.METHOD_ORDER_LIMIT_TOP_UP.service, OrderDataLimitTopUpResponseData.class, targetContext);
    }

    public TopUpAmountToOffer getTopUpAmountToOffer() {
        return topUpAmountToOffer;
    }

    public void setTopUpAmountToOffer(TopUpAmountToOffer topUpAmountToOffer) {
        this.topUpAmountToOffer = topUpAmountToOffer;
    }

    public void setRequestedUnits(Long requestedUnits) {
        this.requestedUnits = requestedUnits;
    }

    @Override
    public Object getServiceData() {
        return new OrderDataLimitTopUpServiceData(topUpAmountToOffer.getTopUpAmount(),requestedUnits);
    }

    @Override
    public OrderDataLimitTopUpResponseData parseNetworkResponse(NetworkResponse response) throws ParseError {
        OrderDataLimitTopUpResponseData responseData = super.parseNetworkResponse(response);
        // Only SUBMITTED, COMPLETED and PENDING pass. Any other status raises an OmsStatusError
        // carrying that status, and so does a null one, because EnumSet.contains(null) is false.
        if (!EnumSet.of(OmsStatus.SUBMITTED, OmsStatus.COMPLETED, OmsStatus.PENDING).contains(responseData.getOmsStatus())) {
            throw new OmsStatusError(responseData.getOmsStatus());
        }
        return responseData;
    }
}
