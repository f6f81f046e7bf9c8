/*
 * Describes a roaming data allowance: current, remaining and used quotas as Long values, its
 * allowance status, the active bundle, an expiry time, a zone and whether it recurs. Every field
 * has only a getter, so values come from reflective filling or stay null. The two nested enums
 * give the possible zone and status values.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

import org.threeten.bp.ZonedDateTime;

public class RoamingDataLimitInfo {

    private Long currentQuota;
    private Long remainungQuota;
    private Long UsedQuota;
    private AllowanceStatus allowanceStatus;
    private Usage.DataTariff activeBundle;
    private ZonedDateTime validTo;
    private Zone zone;
    private Boolean recurent;

    public Long getCurrentQuota() {
        return currentQuota;
    }

    public Long getRemainungQuota() {
        return remainungQuota;
    }

    public Long getUsedQuota() {
        return UsedQuota;
    }

    public AllowanceStatus getAllowanceStatus() {
        return allowanceStatus;
    }

    public Usage.DataTariff getActiveBundle() {
        return activeBundle;
    }

    public ZonedDateTime getValidTo() {
        return validTo;
    }

    public Zone getZone() {
        return zone;
    }

    public Boolean getRecurent() {
        return recurent;
    }

    /**
     * UNKNOWN carries the GsonTypeAdapters.NullEnum annotation, as in the other enums of this
     * package.
     */
    public enum Zone {
        ZONE_1,
        ZONE_2,
        ZONE_3,
        ZONE_12,
        ZONE_123,
        ZONE_23,
        ZONE_13,
        @GsonTypeAdapters.NullEnum
        UNKNOWN
    }

    /**
     * Like Zone, only UNKNOWN carries the NullEnum annotation.
     */
    public enum AllowanceStatus {
        NOT_APPLIED, ACTIVE, DEPLETED, RUN_ON_RATE, SHAPED, @GsonTypeAdapters.NullEnum UNKNOWN
    }

}
