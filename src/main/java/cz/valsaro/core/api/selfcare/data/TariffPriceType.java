/*
 * Either CHARGE or FEE, with UNKNOWN carrying the NullEnum annotation.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum TariffPriceType {
    CHARGE,
    FEE,
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
