package cz.valsaro.core.api.selfcare.data;

/**
 * Service data of the data limit top-up order: the offered top-up amount and the units asked for.
 */
public class OrderDataLimitTopUpServiceData {
    private String topUpAmount;
    private Long requestedUnits;

    public OrderDataLimitTopUpServiceData(String topUpAmount, Long requestedUnits) {
        this.topUpAmount = topUpAmount;
        this.requestedUnits = requestedUnits;
    }
}
