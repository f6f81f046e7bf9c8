/*
 * Holds two nullable Long validity values, read through getters only.
 */
package cz.valsaro.core.api.common.data;

public class AppWidget
{
  private Long automaticValidity;
  private Long validity;

  public Long getValidity()
  {
    return this.validity;
  }

  public Long getAutomaticValidity()
  {
    return this.automaticValidity;
  }
}
