/*
 * Builds a POST write request that activates an internet bundle identified by an offering code.
 * getServiceData wraps the code in InternetBundlesActivateRequestData, ApiWriteRequest adds
 * validateOnly, and the response's service data type is Void.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.InternetBundlesActivateRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;

/**
 * API request {@code METHOD_INTERNET_BUNDLES_ACTIVATE}.
 */
public class InternetBundlesActivateRequest extends ApiWriteRequest<InternetBundlesActivateResponseData> {

    private String offeringCode;

    public InternetBundlesActivateRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(urlPrefix, Api.METHOD_INTERNET_BUNDLES_ACTIVATE.service,  InternetBundlesActivateResponseData.class, apApiBuildTargetContext);
    }

    public void setOfferingCode(String offeringCode) {
        this.offeringCode = offeringCode;
    }

    @Override
    public Object getServiceData() {
        return new InternetBundlesActivateRequestData(this.offeringCode);
    }
}
