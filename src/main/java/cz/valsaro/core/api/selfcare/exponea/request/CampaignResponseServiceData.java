/*
 * Carries the campaign list returned by the service and chooses which campaign banner to show. The
 * current campaign id and a rotate flag persist in app preferences, so the choice carries over
 * between calls. getCurrentCampaign advances to the next campaign when rotation is requested,
 * otherwise returns the campaign matching the stored id, and falls back to the main campaign id;
 * getCurrentCampaignPosition turns that choice into a list index. These lookups also write
 * preferences, storing the chosen id and clearing the rotate flag.
 */
package cz.valsaro.core.api.selfcare.exponea.request;

import android.content.Context;
import android.content.SharedPreferences;

import cz.valsaro.core.api.selfcare.exponea.data.Campaign;
import cz.valsaro.core.core.AppPreferences;

import java.util.List;

public class CampaignResponseServiceData {

    /**
     * Position returned when the chosen campaign cannot be located in the list.
     */
    public static final int DEFAULT_BANNER_POSITION = -1;

    private List<Campaign> campaigns;
    private String lastUpdated;
    private String mainCampaignID;

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMainCampaignID(String mainCampaignID) {
        this.mainCampaignID = mainCampaignID;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getMainCampaignID() {
        return mainCampaignID;
    }

    /**
     * Returns current Campaign object.
     * If the value (rotate_campaign) in preferences is set to true, switch to next banner and
     * view it as current one.
     *
     * @param context
     * @return Current Campaign object
     */
    public Campaign getCurrentCampaign(Context context) {
        // With no campaigns there is nothing to choose, and the helpers below never run on an
        // empty list.
        if (campaigns == null || campaigns.size() == 0) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Rotation is requested through the rotate_campaign boolean, which defaults to false when
        // absent.
        boolean rotateCampaign = prefs.getBoolean("rotate_campaign", false);
        if (rotateCampaign) {
            return getNextCampaign(context);
        } else {
            for (Campaign campaign : campaigns) {
                // Each campaign needs a non-null id, since equals is called on it, and the stored
                // id is read again from preferences on every pass.
                if (campaign.getCampaignID().equals(AppPreferences.getCurrentCampaignId(context))) {
                    return campaign;
                }
            }
        }
        // No stored id matched, or none is stored, so fall back to the main campaign, which also
        // saves the main id as current.
        return getCampaignWithMainID(context);
    }

    /**
     * Returns current Campaign's position.
     *
     * @param context
     * @return Current Campaign's position
     */
    public int getCurrentCampaignPosition(Context context) {
        // An empty list gives -1, the same value as DEFAULT_BANNER_POSITION.
        if (campaigns == null || campaigns.size() == 0) {
            return -1;
        }
        // This call can rotate to the next campaign and write preferences, not just read them.
        Campaign currentCampaign = getCurrentCampaign(context);
        if (currentCampaign == null) {
            return DEFAULT_BANNER_POSITION;
        }
        // Matches by id rather than by reference, returning the first index whose id equals the
        // chosen one.
        for (int counter = 0; counter < campaigns.size(); counter++) {
            if (currentCampaign.getCampaignID().equals(campaigns.get(counter).getCampaignID())) {
                return counter;
            }
        }
        return DEFAULT_BANNER_POSITION;
    }

    private Campaign getCampaignWithMainID(Context context) {
        // The main id is stored as current even when no campaign carries it; the rotate flag is
        // cleared only on a match, so a missing main id leaves rotation pending and returns null.
        AppPreferences.setCurrentCampaignId(context, mainCampaignID);
        for (Campaign campaign : campaigns) {
            if (campaign.getCampaignID().equals(mainCampaignID)) {
                AppPreferences.setRotateCampaign(context, false);
                return campaign;
            }
        }
        return null;
    }

    private Campaign getNextCampaign(Context context) {
        int length = campaigns.size();
        String currentCampaignId = AppPreferences.getCurrentCampaignId(context);
        // Without a stored id there is no position to advance from, so the main campaign is used.
        if (currentCampaignId == null) {
            return getCampaignWithMainID(context);
        }
        for (int i = 0; i < length; i++) {
            if (currentCampaignId.equals(campaigns.get(i).getCampaignID())) {
                // The flag is cleared on a match, so each rotation request advances exactly one
                // step.
                AppPreferences.setRotateCampaign(context, false);
                // Wraps around: with three campaigns and the stored id at index 2, index 0 becomes
                // current; at index 0, index 1 does.
                if (i == length - 1) {
                    Campaign campaign = campaigns.get(0);
                    AppPreferences.setCurrentCampaignId(context, campaign.getCampaignID());
                    return campaign;
                } else {
                    Campaign campaign = campaigns.get(i + 1);
                    AppPreferences.setCurrentCampaignId(context, campaign.getCampaignID());
                    return campaign;
                }
            }
        }
        // The stored id is not in the current list, so restart from the main campaign.
        return getCampaignWithMainID(context);
    }

}
