/*
 * Flags describing a usage instance: unlimited, adjustment, shared, benefit and tariff.
 */
package cz.valsaro.core.api.selfcare.data;

public class UsageInstanceDetails {

    /**
     * Each flag starts as false, so an object built by its constructor reads false rather than
     * null for a flag that is never set.
     */
    private Boolean unlimited = false;

    private Boolean adjustment = false;

    private Boolean shared = false;

    private Boolean magentaBenefit = false;

    private Boolean tariff = false;

    public Boolean getUnlimited() {
        return unlimited;
    }

    public Boolean getAdjustment() {
        return adjustment;
    }

    public Boolean getShared() {
        return shared;
    }

    public Boolean getMagentaBenefit() {
        return magentaBenefit;
    }

    public Boolean getTariff() {
        return tariff;
    }
}
