/*
 * Holds one instance of a usage allowance: identifiers, remaining and effective limits, validity
 * dates, priority, status, level type, detail flags and the linked product.
 * Usage.getSortedUsageInstances orders its instances by getSortIndex and then by getPriority.
 */
package cz.valsaro.core.api.selfcare.data;

import org.threeten.bp.ZonedDateTime;

public class UsageInstance {

    private String instanceId;

    private String typeCode;

    private Long remainingLimit;

    private UsageInstanceDetails instanceDetails;

    private ZonedDateTime resumeDayDate;

    private ZonedDateTime validTo;

    private Integer priority;

    //active, soft_limit, ...
    private String instanceStatus;

    private String levelType;

    private UsageCrmProduct crmProduct;

    private Long effectiveLimit;

    /**
     * The initial 0 is only a placeholder; each call to getSortIndex overwrites it.
     */
    private Integer sortIndex = 0;

    public String getInstanceId() {
        return instanceId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Long getRemainingLimit() {
        return remainingLimit;
    }

    public UsageInstanceDetails getInstanceDetails() {
        return instanceDetails;
    }

    public ZonedDateTime getResumeDayDate() {
        return resumeDayDate;
    }

    public ZonedDateTime getValidTo() {
        return validTo;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getInstanceStatus() {
        return instanceStatus;
    }

    public String getLevelType() {
        return levelType;
    }

    public UsageCrmProduct getCrmProduct() {
        return crmProduct;
    }

    public Long getEffectiveLimit() {
        return effectiveLimit;
    }

    /**
     * Derives the index from instanceStatus on every call: "ACTIVE" or "SOFT_LIMIT", in any letter
     * case, gives 1 and every other status gives 2, so a sort puts active instances first. The
     * method reads instanceStatus without a null check, so the status must be set.
     */
    public Integer getSortIndex() {
        if (instanceStatus.equalsIgnoreCase("ACTIVE") || instanceStatus.equalsIgnoreCase("SOFT_LIMIT")) {
            sortIndex = 1;
        } else {
            sortIndex = 2;
        }
        return sortIndex;
    }
}
