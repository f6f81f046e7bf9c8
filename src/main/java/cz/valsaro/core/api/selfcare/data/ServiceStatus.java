/*
 * Service states, where @SerializedName gives the short code read from JSON, e.g. "AD" maps to
 * PLANNED_DEACTIVATION. UNKNOWN has no code and carries the NullEnum annotation.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum ServiceStatus {
    @SerializedName("A")
    ACTIVE,
    @SerializedName("D")
    DEACTIVE,
    @SerializedName("S")
    SUSPENDED,
    @SerializedName("AD")
    PLANNED_DEACTIVATION,
    @SerializedName("P")
    PENDING,
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
