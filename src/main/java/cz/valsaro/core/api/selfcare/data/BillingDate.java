package cz.valsaro.core.api.selfcare.data;

/**
 * Billing day of the spending overview: day and month of the start of the billing period.
 */
public class BillingDate {
    private int day;
    private int month;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }
}
