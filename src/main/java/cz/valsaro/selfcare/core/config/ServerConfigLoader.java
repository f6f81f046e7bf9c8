/*
 * Fetches the server configuration file and passes the parsed data to the core session. The
 * validity period in each response then becomes this job's refresh interval, retry interval and
 * maximum age. Until the first response is processed, all three are 60000. A failed response
 * leaves the last validity in place and asks the session to refresh.
 */
package cz.valsaro.selfcare.core.config;

import cz.valsaro.core.api.common.request.ServerConfigRequest;
import cz.valsaro.core.api.common.request.ServerConfigResponseData;
import cz.valsaro.core.app.CoreApplication;
import cz.valsaro.core.core.job.HttpJob;
import cz.valsaro.core.http.HttpNetwork;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;

public final class ServerConfigLoader extends HttpJob<ServerConfigResponseData> {
    private static final long MAX_VALIDITY_MS = Math.min(43200000L, 86400000L);
    private long validity = 60000L;

    public ServerConfigLoader(HttpNetwork httpNetwork) {
        super(httpNetwork);
    }

    @Override
    public final boolean processResponse(Response<ServerConfigResponseData> response) {
        try {
            ServerConfigResponseData data = response.data;
            // Validity is stored before updateServerConfig, so if that call throws, the new
            // interval still applies although false is returned.
            validity = data.getConfigurationFileValidity();
            CoreApplication.getSession().updateServerConfig(data);
            return true;
        } catch (Exception e) {
            CoreApplication.getSession().notifyRefresh();
            return false;
        }
    }

    @Override
    public final HttpRequest<ServerConfigResponseData> createRequest() {
        return new ServerConfigRequest("https://www.carrier.example/dcpublic/app-android-aktualizace.txt");
    }

    @Override
    public final long getRefreshInterval() {
        // All three timing methods read the same field, so one value from the server sets the
        // whole schedule.
        return validity;
    }

    @Override
    public final long getRetryInterval() {
        return validity;
    }

    @Override
    public final long getMaxAge() {
        return validity;
    }
}
