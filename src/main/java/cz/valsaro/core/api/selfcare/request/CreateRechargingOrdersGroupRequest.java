/*
 * Builds a POST write request that creates a group of recharging orders. Setters store the
 * password, the order list, the OTP flag and the OTP code, and getServiceData reads all four at
 * call time into the service data, which ApiWriteRequest wraps together with the validateOnly
 * flag. The setters therefore have to run before the request data is generated.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.CreateRechargingOrdersGroupRequestServiceData;
import cz.valsaro.core.api.selfcare.data.RechargingOrder;
import cz.valsaro.core.api.selfcare.data.TargetContext;

import java.util.List;

/**
 * API request {@code METHOD_CREATE_RECHARGING_ORDERS_GROUP}.
 */
public class CreateRechargingOrdersGroupRequest extends ApiWriteRequest<CreateRechargingOrdersGroupResponseData> {

    private String oneTimePassword;
    private List<RechargingOrder> rechargingOrders;
    /**
     * useOtp defaults to false and otpCode to null when their setters are not called; getUseOtp
     * lets callers read the flag back.
     */
    private boolean useOtp;
    private String otpCode;

    public CreateRechargingOrdersGroupRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(urlPrefix, Api.METHOD_CREATE_RECHARGING_ORDERS_GROUP.service,  CreateRechargingOrdersGroupResponseData.class, apApiBuildTargetContext);
    }

    public void setRechargingOrders(List<RechargingOrder> rechargingOrders) {
        this.rechargingOrders = rechargingOrders;
    }

    public void setOneTimePassword(String oneTimePassword) {
        this.oneTimePassword = oneTimePassword;
    }

    @Override
    public Object getServiceData() {
        return new CreateRechargingOrdersGroupRequestServiceData(this.oneTimePassword, this.rechargingOrders, useOtp, otpCode);
    }

    public void setUseOtp(boolean useOtp) {
        this.useOtp = useOtp;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    public boolean getUseOtp() {
        return useOtp;
    }

}
