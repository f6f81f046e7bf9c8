package cz.valsaro.core.core;

import cz.valsaro.core.api.gangaa.AAStatusRequest;
import cz.valsaro.core.api.selfcare.data.TargetContext;
import cz.valsaro.core.api.selfcare.request.CustomerProfileRequest;
import cz.valsaro.core.api.selfcare.request.PrepaidCreditRequest;
import cz.valsaro.core.api.selfcare.request.UsageRequest2;
import cz.valsaro.core.app.AppConfig;

/**
 * This class builds service requests regarding current user values.
 */
public final class ApiRequests {

  /**
   * Creates request for authentication services.
   *
   */
  public final static class AuthRequests {
    /**
     * Creates the {@link AAStatusRequest}.
     *
     */
    public static AAStatusRequest create() {
      // A new request is built on each call from the endpoint the resolver gives at that time.
      return new AAStatusRequest(AppConfig.config.getAaGangUrl());
    }
  }

  /**
   * Creates request for usage services.
   *
   */
  public final static class UsageRequests {

    /**
     * @param context
     *          context
     * @return the request for getting Usage data for the user.
     */
    public static UsageRequest2 createUsageRequest(TargetContext context) {
      // The API URL is read at call time, so each request goes where the runtime config says when
      // it is built.
      return new UsageRequest2(defaultConfig(), context);
    }

    /**
     * @param context
     *          context
     * @return the request for getting Prepaid Credit data for the user.
     */
    public static PrepaidCreditRequest createPrepaidCreditRequest(TargetContext context) {
      return new PrepaidCreditRequest(defaultConfig(), context);
    }

    public static CustomerProfileRequest createCustomerProfileRequest(TargetContext context) {
      // Like the other builders, it takes the API URL from the runtime config, not from a parameter.
      return new CustomerProfileRequest(defaultConfig(), context);
    }

  }

  /**
   * URL of the selfcare API.
   */
  public static String defaultConfig() {
    // Every request builder above reads the URL through this method.
    return AppConfig.config.getApiUrl();
  }

  /**
   * URL of the gang login.
   */
  public static String getEndpoint() {
    return AppConfig.config.getGangUrl();
  }

}
