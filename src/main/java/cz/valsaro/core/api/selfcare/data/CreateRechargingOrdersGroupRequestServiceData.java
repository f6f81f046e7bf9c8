/*
 * Request payload for creating a group of recharging orders, which holds the order list with a
 * one-time password, an OTP flag and an OTP code.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class CreateRechargingOrdersGroupRequestServiceData {

    private String oneTimePassword;
    private List<RechargingOrder> rechargingOrders;
    private boolean useOtp;

    public CreateRechargingOrdersGroupRequestServiceData(String oneTimePassword,
                                                         List<RechargingOrder> rechargingOrders,
                                                         boolean useOtp, String otpCode) {
        // The arguments are stored as given, so the list reference is shared with the caller and
        // later changes to it show up here.
        this.oneTimePassword = oneTimePassword;
        this.rechargingOrders = rechargingOrders;
        this.useOtp = useOtp;
        this.otpCode = otpCode;
    }

    /**
     * This field is declared after the constructor, but it is still assigned there, because
     * declaration order does not affect instance fields.
     */
    private String otpCode;
}
