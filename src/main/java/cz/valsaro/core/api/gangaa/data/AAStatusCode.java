package cz.valsaro.core.api.gangaa.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

/**
 * Codes arrive as strings mapped by SerializedName. A leading 2 means active and a leading 3 means
 * inactive.
 */
public enum AAStatusCode {
    /**
     * 342 kod pro neaktivni status
     */
    @SerializedName("342")
    STATUS_OFF,
    /**
     * 242 kod pro aktivni status
     */
    @SerializedName("242")
    STATUS_ON,

    /**
     * 243 kod on
     */
    @SerializedName("243")
    SUCCESS_ON,

    /**
     * 343 kod off
     */
    @SerializedName("343")
    SUCCESS_OFF,

    /**
     * 442 kod nema spravnou siet
     */
    @SerializedName("442")
    NOT_TMOBILE_NETWORK,

    /**
     * UNKNOWN has no SerializedName value, so no wire code maps to it by name.
     */
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
