package cz.valsaro.core.api.customer.request;

/**
 * Response na zmenu udaju uctu
 */
public class SetAccountValuesResponseData extends CustomerApiResponseData {
}
