package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * Service data of the recharging history response.
 */
public class RechargingHistoryResponseServiceData {
    private List<RechargingTransaction> rechargingTransactions;

    public List<RechargingTransaction> getRechargingTransactions() {
        return rechargingTransactions;
    }
}
