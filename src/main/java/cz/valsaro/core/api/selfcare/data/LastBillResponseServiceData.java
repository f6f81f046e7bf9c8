package cz.valsaro.core.api.selfcare.data;

/**
 * Service data of the last bill response.
 */
public class LastBillResponseServiceData {
    private LastBill lastBill;

    public LastBill getLastBill() {
        return lastBill;
    }
}
