/*
 * Holds the service state, the incentive in use with its expiry time, and the requested incentive.
 * Each reference field stays null when the response leaves it out.
 */
package cz.valsaro.core.api.selfcare.data;

import org.threeten.bp.ZonedDateTime;

/**
 * Service data of the recharge-and-win status response.
 */
public class RechargeAndWinStatus {
    private ServiceStatus serviceStatus;
    private Incentive usedIncentive;
    private ZonedDateTime usedIncentiveExpiration;
    private Incentive requestedIncentive;

    public ServiceStatus getServiceStatus() {
        return serviceStatus;
    }

    public Incentive getUsedIncentive() {
        return usedIncentive;
    }

    public ZonedDateTime getUsedIncentiveExpiration() {
        return usedIncentiveExpiration;
    }

    public Incentive getRequestedIncentive() {
        return requestedIncentive;
    }
}
