/*
 * Read-only reply to a recharging-group creation, which returns an OTP code and the number it was
 * sent to.
 */
package cz.valsaro.core.api.selfcare.data;

public class CreateRechargingOrdersGroupResponseServiceData {

    private String otpCode;
    private String otpSentToMsisdn;

    public String getOtpCode() {
        return otpCode;
    }

    public String getOtpSentToMsisdn() {
        return otpSentToMsisdn;
    }
}
