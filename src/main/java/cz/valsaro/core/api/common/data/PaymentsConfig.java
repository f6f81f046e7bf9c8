/*
 * Holds a payment-allow setting kept as a String, not a boolean, and a list of allowed encryption
 * names.
 */
package cz.valsaro.core.api.common.data;

import java.util.List;

public class PaymentsConfig
{

  /**
   * Callers must interpret this string value themselves.
   */
  private String allowAndroidPayment;

  private List<String> allowedEncryptionGPWebPay;

  public String getAllowAndroidPayment()
  {
    return this.allowAndroidPayment;
  }

  public List<String> getAllowedEncryptionGPWebPay()
  {
    return this.allowedEncryptionGPWebPay;
  }
}
