/*
 * Holds an active bundle's name and its type from a fixed set of bundle kinds; there are no
 * setters or constructor, so values are only read through the getters.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

public class ActiveBundle {
    private String getDataBundleName;

    private DataBundleType dataBundleType;

    public String getGetDataBundleName() {
        return getDataBundleName;
    }

    /**
     * Returns null when no type was assigned, since the field has no default.
     */
    public DataBundleType getDataBundleType() {
        return dataBundleType;
    }

    /**Types of data bundles.*/
    public enum DataBundleType {
        TWIST_SURF,
        SURF,
        SURF_MAIL,
        INTERNET,
        STANDARD,
        CLASSIC,
        PREMIUM,
        DAILY_PASS,
        DAILY_ADD_ON,
        FAMILY_CLASSIC,
        FAMILY_STANDARD,
        FULL_AND_FLAT,
        WEEKEND_ALL_INCLUSIVE,
        VOICE_AND_DATA,
        RECHARGE_AND_WIN,
        TWIST_MONTHLY_ADD_ON,
        INTERNET_BUNDLE_1,
        INTERNET_BUNDLE_2,
        INTERNET_BUNDLE_3,
        INTERNET_BUNDLE_4,
        INTERNET_BUNDLE_5,
        INTERNET_BUNDLE_6,
        INTERNET_BUNDLE_7,
        @GsonTypeAdapters.NullEnum UNKNOWN
    }
}
