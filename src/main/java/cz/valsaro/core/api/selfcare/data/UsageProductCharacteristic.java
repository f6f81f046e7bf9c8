/*
 * Holder for a product characteristic's charName and charValue, both Boolean.
 */
package cz.valsaro.core.api.selfcare.data;

public class UsageProductCharacteristic {

    private Boolean charName;

    private Boolean charValue;

    public Boolean getCharName() {
        return charName;
    }

    public Boolean getCharValue() {
        return charValue;
    }
}
