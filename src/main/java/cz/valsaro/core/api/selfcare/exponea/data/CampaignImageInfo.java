package cz.valsaro.core.api.selfcare.exponea.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

/**
 * One banner image of a campaign platform. The wire values of the enums are the same as those of
 * BannersUtils.BannerImageInfo; here the scale is a plain number (1, 2, ...).
 */
public class CampaignImageInfo {

    public enum DeviceType {
        @SerializedName("phone")
        PHONE,
        @SerializedName("tablet")
        TABLET,
        @GsonTypeAdapters.NullEnum
        UNKNOWN
    }

    /**
     * The wire value is "normal" whatever the constant is called.
     */
    public enum Size {
        @SerializedName("normal")
        NORNAL,
        @SerializedName("wide")
        WIDE,
        @GsonTypeAdapters.NullEnum
        UNKNOWN
    }

    public enum Theme {
        @SerializedName("dark")
        DARK,
        @SerializedName("light")
        LIGHT,
        @GsonTypeAdapters.NullEnum
        UNKNOWN
    }

    private DeviceType deviceType;
    private Size size;
    private Theme theme;
    private String language;
    private int scale;
    private String imageURL;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public Size getSize() {
        return size;
    }

    public Theme getTheme() {
        return theme;
    }

    public String getLanguage() {
        return language;
    }

    public int getScale() {
        return scale;
    }

    public String getImageURL() {
        return imageURL;
    }
}
