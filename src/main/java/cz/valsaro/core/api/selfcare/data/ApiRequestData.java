/*
 * Holds the common request fields sent with every API call; uuid and appVersion are set through
 * setters, and the target context is attached fluently.
 */
package cz.valsaro.core.api.selfcare.data;

/**
 * Object for common data about API request.
 */
public class ApiRequestData {
    private String uuid;
    private String appVersion;
    private TargetContext targetContext = null;

    /**
     * Returns this so the context can be chained onto construction or onto a subclass instance.
     */
    public ApiRequestData withTargetContext(TargetContext targetContext) {
        this.targetContext = targetContext;
        return this;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
