/*
 * Holds the campaign service settings: target address, project id and token, and how long cached
 * campaign responses stay valid, all fixed at construction and only read afterwards.
 */
package cz.valsaro.core.api.selfcare.exponea;

public class ExponeaConfig {

    private final String targetUrl;
    private final String projectToken;
    private final String projectId;
    private final long cacheValidity;

    public ExponeaConfig() {
        this.targetUrl = "";
        this.projectId = "";
        this.projectToken = "";
        this.cacheValidity = 0;
    }

    /**
     * The parameter order is URL, project id, then token, which differs from the field order, so
     * callers must pass the id before the token.
     */
    public ExponeaConfig(String targetUrl, String projectId, String projectToken, long cacheValidity) {
        this.targetUrl = targetUrl;
        this.projectId = projectId;
        this.projectToken = projectToken;
        this.cacheValidity = cacheValidity;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getProjectToken() {
        return projectToken;
    }

    public long getCacheValidity() {
        return cacheValidity;
    }


}
