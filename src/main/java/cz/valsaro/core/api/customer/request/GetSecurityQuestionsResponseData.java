package cz.valsaro.core.api.customer.request;

/**
 * Response se seznamem bezpecnostnich otazek
 */
public class GetSecurityQuestionsResponseData extends CustomerApiResponseData {
}
