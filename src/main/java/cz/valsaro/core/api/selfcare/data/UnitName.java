/*
 * Unit names, where only MIN_S has a JSON name, "min:s", that differs from the constant; UNKNOWN
 * carries the NullEnum annotation.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum UnitName {
    UNITS,
    SMS,
    MMS,
    @SerializedName("min:s")
    MIN_S,
    DATA,
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
