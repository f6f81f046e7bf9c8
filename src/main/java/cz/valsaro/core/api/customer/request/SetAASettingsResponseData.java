package cz.valsaro.core.api.customer.request;

/**
 * Response na zmenu nastaveni automatickeho prihlaseni
 */
public class SetAASettingsResponseData extends CustomerApiResponseData {
}
