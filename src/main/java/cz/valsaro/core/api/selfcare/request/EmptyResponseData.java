package cz.valsaro.core.api.selfcare.request;

/**
 * Datová třída pro odpovědi bez dat služby.
 */
public class EmptyResponseData extends APIResponseData<Void> {


}
