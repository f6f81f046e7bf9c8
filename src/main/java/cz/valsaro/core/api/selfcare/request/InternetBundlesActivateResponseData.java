package cz.valsaro.core.api.selfcare.request;

/**
 * Datová třída odpovědi pro {@link InternetBundlesActivateRequest}.
 *
 */
public class InternetBundlesActivateResponseData extends ApiWriteResponseData<Void> {

}
