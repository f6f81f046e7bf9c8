package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

/**
 * Status of an order in OMS, as returned by write requests.
 */
public enum OmsStatus {
    SUBMITTED,
    COMPLETED,
    PENDING,
    @GsonTypeAdapters.NullEnum UNKNOWN
}
