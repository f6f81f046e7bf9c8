package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * Service data of the list of recharging orders response.
 */
public class RechargingOrdersResponseServiceData {
    private List<RechargingOrder> rechargingOrders;

    public List<RechargingOrder> getRechargingOrders() {
        return rechargingOrders;
    }
}
