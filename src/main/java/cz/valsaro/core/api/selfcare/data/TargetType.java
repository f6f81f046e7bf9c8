package cz.valsaro.core.api.selfcare.data;

/**
 * Kind of the target in {@link TargetContext}.
 */
public enum TargetType {
    SUBSCRIBER
}
