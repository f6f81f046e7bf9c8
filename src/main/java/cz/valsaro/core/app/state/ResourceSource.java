package cz.valsaro.core.app.state;

import cz.valsaro.core.core.ApiMethod;

import java.util.Set;

/**
 * Provider of API urls.
 *
 */
public interface ResourceSource {

    /**
     * Supply API url set.
     */
    Set<ApiMethod> getApiUrls();

}
