/*
 * Read-only view of one service: name, status, start, end and renewal dates, a planned action with
 * its date, price, recurrence, period, single-shot category and discounts. No setter or
 * constructor assigns the fields, so each is either filled reflectively or null. blockedBy is a
 * string-to-string map. The two public constants are key strings named for the blocking offering
 * name in Czech and English.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;
import java.util.Map;

import org.threeten.bp.ZonedDateTime;

public class ServiceOverview {

    public static final String BLOCKING_OFFERING_NAME_CZ = "blockingOfferingNameCZ";
    public static final String BLOCKING_OFFERING_NAME_EN = "blockingOfferingNameEN";

    private String name;
    private ServiceStatus serviceStatus;
    private ZonedDateTime startDate;
    private ZonedDateTime endDate;
    private ZonedDateTime renewalDate;
    private Map<String, String> blockedBy;
    private PlannedAction plannedAction;
    private ZonedDateTime plannedDate;
    private TariffPrice price;
    private Boolean recurrent;
    private Period period;
    private String singleShotCategory;
    private List<Discount> discounts;

    public String getName() {
        return name;
    }

    public ServiceStatus getServiceStatus() {
        return serviceStatus;
    }

    /**
     * Returns the stored map itself, possibly null, so changes a caller makes to it are seen by
     * this object.
     */
    public Map<String, String> getBlockedBy() {
        return blockedBy;
    }

    public PlannedAction getPlannedAction() {
        return plannedAction;
    }

    public ZonedDateTime getPlannedDate() {
        return plannedDate;
    }

    public String getSingleShotCategory() {
        return singleShotCategory;
    }

    public Boolean getRecurrent() {
        return recurrent;
    }

    public Period getPeriod() {
        return period;
    }

    public ZonedDateTime getStartDate() {
        return startDate;
    }

    public ZonedDateTime getEndDate() {
        return endDate;
    }

    public ZonedDateTime getRenewalDate() {
        return renewalDate;
    }

    public TariffPrice getPrice() {
        return price;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }
}
