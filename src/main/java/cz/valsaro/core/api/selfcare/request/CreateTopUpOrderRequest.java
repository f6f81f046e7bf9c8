/*
 * Builds a POST write request that creates a top-up order. Six setters store the order fields, and
 * getServiceData passes them to CreateTopUpOrderRequestData, where ocp comes before notifMsisdn,
 * unlike the order of the fields here.
 */
package cz.valsaro.core.api.selfcare.request;

import cz.valsaro.core.api.selfcare.Api;
import cz.valsaro.core.api.selfcare.data.CreateTopUpOrderRequestData;
import cz.valsaro.core.api.selfcare.data.TargetContext;

public class CreateTopUpOrderRequest extends ApiWriteRequest<CreateTopUpOrderResponseData> {


    private Double amount;
    private String email;
    private String msisdn;
    private String redirectUrl;
    private String notifMsisdn;
    /**
     * ocp is a primitive, so it is sent as false unless setOcp is called, while amount, being a
     * Double, stays null when unset.
     */
    private boolean ocp;

    public CreateTopUpOrderRequest(String urlPrefix, TargetContext apApiBuildTargetContext) {
        super(urlPrefix, Api.METHOD_CREATE_TOP_UP_ORDER.service,  CreateTopUpOrderResponseData.class, apApiBuildTargetContext);
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setNotifMsisdn(String notifMsisdn) {
        this.notifMsisdn = notifMsisdn;
    }

    public void setOcp(boolean ocp) {
        this.ocp = ocp;
    }

    @Override
    public Object getServiceData() {
        return new CreateTopUpOrderRequestData(amount, email, msisdn, redirectUrl, ocp, notifMsisdn);
    }
}
