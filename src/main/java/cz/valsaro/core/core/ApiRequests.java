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
      return new AAStatusRequest(AppConfig.resolver.getAaStatusEndpoint());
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
      // The contactId is read at call time, so each request targets whoever is current when it is
      // built.
      return new UsageRequest2(getContactId(), context);
    }

    /**
     * @param context
     *          context
     * @return the request for getting Prepaid Credit data for the user.
     */
    public static PrepaidCreditRequest createPrepaidCreditRequest(TargetContext context) {
      return new PrepaidCreditRequest(getContactId(), context);
    }

    public static CustomerProfileRequest createCustomerProfileRequest(TargetContext context) {
      // Like the other builders, it takes the contactId from the resolver, not from a parameter.
      return new CustomerProfileRequest(getContactId(), context);
    }

  }

  /**
   * Current contactId.
   */
  public static String getContactId() {
    // Every request builder above reads the id through this method.
    return AppConfig.resolver.getContactId();
  }

  /**
   * Current msisdn.
   */
  public static String getMsisdn() {
    return AppConfig.resolver.getMsisdn();
  }

}
