/*
 * Name and module code of one tariff advantage, as listed by Tariff; read-only.
 */
package cz.valsaro.core.api.selfcare.data;

public class TariffAdvantage {

    private String name;
    private String moduleCode;

    public String getName() {
        return name;
    }

    public String getModuleCode() {
        return moduleCode;
    }
}
