/*
 * Tariff details: ID, name, advantages, price, contract expiry, spending overview, per-unit prices
 * and included units. It exposes only getters, and the nested TariffPrice, SpendingOverview,
 * TariffUnitPrice and TariffUnit classes are read-only in the same way. Any list or object here
 * may be null when it was never set.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class Tariff {

    private String tariffId;
    private String tariffName;
    private List<TariffAdvantage> tariffAdvantages;
    private TariffPrice price;
    private ZonedDateTime contractExpirationDate;
    private SpendingOverview spendingOverview;
    private List<TariffUnitPrice> tariffUnitPrices;
    private List<TariffUnit> tariffUnits;

    public String getTariffId() {
        return tariffId;
    }

    public String getTariffName() {
        return tariffName;
    }

    public List<TariffAdvantage> getTariffAdvantages() {
        return tariffAdvantages;
    }

    public TariffPrice getPrice() {
        return price;
    }

    public ZonedDateTime getContractExpirationDate() {
        return contractExpirationDate;
    }

    public SpendingOverview getSpendingOverview() {
        return spendingOverview;
    }

    public List<TariffUnitPrice> getTariffUnitPrices() {
        return tariffUnitPrices;
    }

    public List<TariffUnit> getTariffUnits() {
        return tariffUnits;
    }
}
