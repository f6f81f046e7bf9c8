package cz.valsaro.core.api.selfcare.data;

/**
 * Service data of the customer profile response.
 */
public class CustomerProfileResponseServiceData {
    private CustomerProfile customerProfile;

    public CustomerProfile getCustomerProfile() {
        return customerProfile;
    }
}
