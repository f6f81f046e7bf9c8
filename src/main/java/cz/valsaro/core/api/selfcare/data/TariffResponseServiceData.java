package cz.valsaro.core.api.selfcare.data;

/**
 * Service data of the current tariff response.
 */
public class TariffResponseServiceData {
    private Tariff tariff;

    public Tariff getTariff() {
        return tariff;
    }
}
