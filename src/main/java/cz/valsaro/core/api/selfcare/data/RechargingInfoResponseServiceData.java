package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * Service data of the recharging info response: the recharging limit, its use and the numbers
 * recharged last.
 */
public class RechargingInfoResponseServiceData {
    private Double rechargingLimit;
    private Double rechargingLimitConsumption;
    private List<String> lastRechargedNumber;

    public Double getRechargingLimit() {
        return rechargingLimit;
    }

    public Double getRechargingLimitConsumption() {
        return rechargingLimitConsumption;
    }

    public List<String> getLastRechargedNumber() {
        return lastRechargedNumber;
    }
}
