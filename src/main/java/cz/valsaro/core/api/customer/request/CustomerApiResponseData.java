package cz.valsaro.core.api.customer.request;

/**
 * Zakladni trida odpovedi Customer API
 */
public abstract class CustomerApiResponseData {
}
