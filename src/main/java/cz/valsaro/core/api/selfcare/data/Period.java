package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

/**
 * Charging period of a service in the services overview. No screen reads it yet, so every value
 * reads as UNKNOWN.
 */
public enum Period {
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
