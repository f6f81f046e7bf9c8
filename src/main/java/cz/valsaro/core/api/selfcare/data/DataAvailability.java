/*
 * Lists the availability values a response may carry, ALL, NONE, DATA and FREE_UNITS, plus an
 * UNKNOWN constant tagged with the project's NullEnum annotation.
 */
package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

public enum DataAvailability {
	ALL, 
	NONE, 
	DATA, 
	FREE_UNITS,
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
