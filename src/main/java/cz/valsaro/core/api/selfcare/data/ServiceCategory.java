/*
 * Wraps one category name; ServiceOverviewRequestData creates one per entry of its SERVICES array.
 */
package cz.valsaro.core.api.selfcare.data;

public class ServiceCategory {

    private String category;

    public ServiceCategory(String category){
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
