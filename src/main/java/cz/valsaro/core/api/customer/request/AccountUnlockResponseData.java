package cz.valsaro.core.api.customer.request;

/**
 * Response na odemceni uctu
 */
public class AccountUnlockResponseData extends CustomerApiResponseData {
}
