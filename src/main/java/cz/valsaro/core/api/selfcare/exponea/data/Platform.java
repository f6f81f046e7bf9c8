/*
 * Per-platform campaign display settings: an image list, open and alternative URLs, and how the
 * link should be opened, with that open type decoded from numeric strings.
 */
package cz.valsaro.core.api.selfcare.exponea.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

import java.util.List;

public class Platform {

    /**
     * Gson maps the JSON strings 1 to 6 onto these constants, so "3" becomes INTERNAL_PAID;
     * UNKNOWN carries the NullEnum marker from GsonTypeAdapters instead of a serialized name.
     */
    public enum OpenType {
        @SerializedName(value = "1")
        EXTERNAL_PAID,
        @SerializedName(value = "2")
        EXTERNAL_FREE,
        @SerializedName(value = "3")
        INTERNAL_PAID,
        @SerializedName(value = "4")
        INTERNAL_FREE,
        @SerializedName(value = "5")
        APP_PAID,
        @SerializedName(value = "6")
        APP_FREE,
        @GsonTypeAdapters.NullEnum
        UNKNOWN
    }

    private List<CampaignImageInfo> images;
    private String openURL;
    private String alternativeURL;
    /**
     * The getter is named getOpenType, but the field has no SerializedName, so under default
     * naming Gson reads it from the key howToOpen.
     */
    private OpenType howToOpen;

    public List<CampaignImageInfo> getImages() {
        return images;
    }

    public void setImages(List<CampaignImageInfo> images) {
        this.images = images;
    }

    public String getOpenURL() {
        return openURL;
    }

    public void setOpenURL(String openURL) {
        this.openURL = openURL;
    }

    public String getAlternativeURL() {
        return alternativeURL;
    }

    public void setAlternativeURL(String alternativeURL) {
        this.alternativeURL = alternativeURL;
    }

    public OpenType getOpenType() {
        return howToOpen;
    }

    public void setHowToOpen(OpenType howToOpen) {
        this.howToOpen = howToOpen;
    }

}
