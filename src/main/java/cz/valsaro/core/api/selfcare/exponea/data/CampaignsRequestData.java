/*
 * Request body for the campaign lookup, written by Gson under the keys project_id, customer_ids
 * and html_campaign_name, with the msisdn wrapped in a CustomerIds object.
 */
package cz.valsaro.core.api.selfcare.exponea.data;

import com.google.gson.annotations.SerializedName;

public class CampaignsRequestData {

    @SerializedName("project_id")
    private String projectId;
    @SerializedName("customer_ids")
    private CustomerIds customerIds;
    @SerializedName("html_campaign_name")
    private String htmlCampaignName;

    public CampaignsRequestData(String projectId, String msisdn, String htmlCampaignName) {
        this.projectId = projectId;
        this.customerIds = new CustomerIds(msisdn);
        this.htmlCampaignName = htmlCampaignName;
    }

}
