/*
 * VALUE, PERCENTAGE or UNKNOWN. TariffOffering declares its own nested Unit with the first two
 * constants but no UNKNOWN.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum Unit {
    VALUE,
    PERCENTAGE,
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
