package cz.valsaro.core.api.customer.request;

/**
 * Response se stavem automatickeho prihlaseni
 */
public class GetAAStatusResponseData extends CustomerApiResponseData {
}
