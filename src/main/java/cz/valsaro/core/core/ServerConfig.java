/*
 * Holds settings supplied by the server: widget validity periods, app version, a supported
 * encryption list, two dynamic menu lists, a boolean flag and a minimum version for payments. Only
 * the three constructor arguments are set up front; the other fields stay null or false until
 * their setters run. Most members are plain getters and setters. isAllowedAndroidPaymentVersion is
 * the one piece of logic, comparing a dotted version string against the configured minimum.
 */
package cz.valsaro.core.core;

import cz.valsaro.core.api.selfcare.data.MenuItemDynamic;

import java.util.List;

public class ServerConfig {

  private long appWidgetManualValidity;
  private long appWidgetAutoValidity;
  
  /**
   * Minimal Android app version that can pay for a service. 
   */
  private String allowAndroidPayment;
  
  private List<String> supportedEncryption;

  private int appVersion;
  private List<MenuItemDynamic> genericMenuSupport;
  private List<MenuItemDynamic> genericMenuOffersAndCompetitions;
  private boolean allowNasimPreRadost;

  public ServerConfig(long appWidgetManualValidity, long appWidgetAutoValidity,
      int appVersion) {
    this.appWidgetManualValidity = appWidgetManualValidity;
    this.appWidgetAutoValidity = appWidgetAutoValidity;
    this.appVersion = appVersion;
  }

  public long getAppWidgetManualValidity() {
    return appWidgetManualValidity;
  }

  public void setAppWidgetManualValidity(long appWidgetManualValidity) {
    this.appWidgetManualValidity = appWidgetManualValidity;
  }

  public void setAppWidgetAutoValidity(long appWidgetAutoValidity) {
    this.appWidgetAutoValidity = appWidgetAutoValidity;
  }

  public void setAllowAndroidPayment(String allowAndroidPayment) {
    this.allowAndroidPayment = allowAndroidPayment;
  }

  public void setGenericMenuSupport(List<MenuItemDynamic> genericMenuSupport) {
    this.genericMenuSupport = genericMenuSupport;
  }

  public void setGenericMenuOffersAndCompetitions(List<MenuItemDynamic> genericMenuOffersAndCompetitions) {
    this.genericMenuOffersAndCompetitions = genericMenuOffersAndCompetitions;
  }

  public String getAllowAndroidPayment() {
    return allowAndroidPayment;
  }

  /**
   * Compares version against allowAndroidPayment as integers, one dotted part at a time from the
   * left; the first part that differs decides the result. For example, 2.3.1 against a minimum of
   * 2.4 is 2 vs 2, then 3 vs 4, so it returns false. 2.4 against 2.4.0 has no differing part and
   * returns true.
   */
  public boolean isAllowedAndroidPaymentVersion(String version) {
    // When no version is given or no minimum is configured, payment is allowed.
    if (version == null || allowAndroidPayment == null) {
      return true;
    }

    // split takes a regex, so the dot is escaped; a part that is not a number makes parseInt throw
    // NumberFormatException.
    final String[] vparts = version.split("\\.");
    final String[] pparts = allowAndroidPayment.split("\\.");

    // Looping to the longer length pads the shorter version with zeros, so a missing part counts
    // as 0.
    final int maxsize = Math.max(vparts.length, pparts.length);
    for (int i = 0; i < maxsize; i++) {
      final int v = vparts.length - 1 < i ? 0 : Integer.parseInt(vparts[i]);
      final int p = (pparts.length - 1 < i ? 0 : Integer.parseInt(pparts[i]));

      if (p > v) {
        return false;
      }
      if (p < v) {
        return true;
      }
      // equal parts, compare the next one
    }

    // no difference, means the same
    return true;
  }

  public long getAppWidgetAutoValidity() {
    return appWidgetAutoValidity;
  }

  public int getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(int appVersion) {
    this.appVersion = appVersion;
  }

  public List<String> getSupportedEncryption() {
    return supportedEncryption;
  }

  public void setSupportedEncryption(List<String> supportedEncryption) {
    this.supportedEncryption = supportedEncryption;
  }

  public boolean isAllowNasimPreRadost() {
    return allowNasimPreRadost;
  }

  public void setAllowNasimPreRadost(boolean allowNasimPreRadost) {
    this.allowNasimPreRadost = allowNasimPreRadost;
  }

  public List<MenuItemDynamic> getGenericMenuSupport() {
    return genericMenuSupport;
  }

  public List<MenuItemDynamic> getGenericMenuOffersAndCompetitions() {
    return genericMenuOffersAndCompetitions;
  }
}
