package cz.valsaro.core.api.customer.request;

/**
 * Response s nastavenim automatickeho prihlaseni
 */
public class GetAASettingsResponseData extends CustomerApiResponseData {
}
