/*
 * Read-only holder for one product offering linked to a usage instance: offering and specification
 * codes, Czech and English names, category codes and characteristics. Both lists are returned as
 * stored rather than copied, so changes made by a caller show up in this object.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class UsageCrmProduct {

    private String productOfferingCode;

    private String productOfferingNameCz;

    private String productOfferingNameEng;

    private String productSpecificationCode;

    private List<String> productCategories;

    private List<UsageProductCharacteristic> productCharacteristics;

    public List<UsageProductCharacteristic> getProductCharacteristics() {
        return productCharacteristics;
    }

    public String getProductOfferingCode() {
        return productOfferingCode;
    }

    public String getProductOfferingNameCz() {
        return productOfferingNameCz;
    }

    public String getProductOfferingNameEng() {
        return productOfferingNameEng;
    }

    public String getProductSpecificationCode() {
        return productSpecificationCode;
    }

    public List<String> getProductCategories() {
        return productCategories;
    }
}
