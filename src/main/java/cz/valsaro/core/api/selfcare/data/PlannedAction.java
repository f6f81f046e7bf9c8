package cz.valsaro.core.api.selfcare.data;

import cz.valsaro.core.util.GsonTypeAdapters;

/**
 * Action planned on a service in the services overview. No screen reads it yet, so every value
 * reads as UNKNOWN.
 */
public enum PlannedAction {
    @GsonTypeAdapters.NullEnum
    UNKNOWN
}
