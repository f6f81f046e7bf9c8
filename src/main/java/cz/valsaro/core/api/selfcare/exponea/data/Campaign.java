/*
 * Describes one campaign from the service, with its id, display name and per-platform settings,
 * all held in mutable properties.
 */
package cz.valsaro.core.api.selfcare.exponea.data;

public class Campaign {

    public static final String DEFAULT_CAMPAIGN_NAME = "Soutěž";
    public static final String DEFAULT_CAMPAIGN_URL = "https://www.operator.example/soutez-3gb?pers_position=dashboard_default&pers_content=Soutez_3GB_2017";
    public static final String DEFAULT_CAMPAIGN_ID = "dashboard_default";
    /**
     * Built with the implicit no-argument constructor, so its platforms, id and name all stay
     * null; the DEFAULT_* strings above are not assigned to it here.
     */
    public static final Campaign DEFAULT_CAMPAIGN = new Campaign();

    private Platforms platforms;
    private String campaignID;
    private String campaignName;

    public Platforms getPlatforms() {
        return platforms;
    }

    public void setPlatforms(Platforms platforms) {
        this.platforms = platforms;
    }

    public String getCampaignID() {
        return campaignID;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

}
