/*
 * Lookup outcome where the JSON value "0" maps to FOUND and "1" to NOT_FOUND; UNKNOWN has no code.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum TransactionFoundStatus {
    @SerializedName("0")
    FOUND,
    @SerializedName("1")
    NOT_FOUND,
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
