/*
 * Campaign lookup request sent to the fixed service base address and campaign path, expecting
 * CampaignsResponseData back. Callers set the project id, msisdn and HTML campaign name, and
 * getRequestData then packs them into the request body.
 */
package cz.valsaro.core.api.selfcare.exponea.request;

import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.exponea.Exponea;
import cz.valsaro.core.api.selfcare.exponea.data.CampaignsRequestData;

public class CampaignsRequest extends ExponeaRequest<CampaignsResponseData> {

    private String projectId;
    private String msisdn;
    private String htmlCampaignName;

    public CampaignsRequest(TargetContext targetContext) {
        super(Exponea.EXPONEA_BASE_URL, Exponea.EXPONEA_CAMPAIGN_URL, CampaignsResponseData.class, targetContext);
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setHtmlCampaignName(String htmlCampaignName) {
        this.htmlCampaignName = htmlCampaignName;
    }

    @Override
    protected CampaignsRequestData getRequestData() {
        // Built from the current fields on each call, so the setters must run first; any value
        // left unset is passed on as null.
        return new CampaignsRequestData(projectId, msisdn, htmlCampaignName);
    }
}
