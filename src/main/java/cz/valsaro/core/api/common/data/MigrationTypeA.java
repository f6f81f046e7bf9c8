/*
 * Gson-mapped holder of texts for migration type A: an info message and a restricted message, each
 * with title, detail and positive and negative button labels in cz and en variants, plus a URL per
 * message and a status string. Gson fills the private fields from the JSON keys named in
 * @SerializedName; the class has no setters or constructor logic. The boolean selector methods
 * return the cz variant when isCzech is true, otherwise the en one.
 */
package cz.valsaro.core.api.common.data;

import com.google.gson.annotations.SerializedName;

public class MigrationTypeA
{

  /**
   * Keys are flat strings containing dots, matched whole against JSON property names rather than
   * as nested objects; changing a key string breaks parsing of that field, while renaming the Java
   * field does not.
   */
  @SerializedName("mta.info.buttonNegative.android.cz")
  private String infoButtonNegativeCz;

  @SerializedName("mta.info.buttonNegative.android.en")
  private String infoButtonNegativeEn;

  @SerializedName("mta.info.buttonPositive.android.cz")
  private String infoButtonPositiveCz;

  @SerializedName("mta.info.buttonPositive.android.en")
  private String infoButtonPositiveEn;

  @SerializedName("mta.infoMessage.detail.cz")
  private String infoDetailCz;

  @SerializedName("mta.infoMessage.detail.en")
  private String infoDetailEn;

  @SerializedName("mta.infoMessage.title.cz")
  private String infoTitleCz;

  @SerializedName("mta.infoMessage.title.en")
  private String infoTitleEn;

  /**
   * The URLs have no language variant and are read only through their plain getters.
   */
  @SerializedName("mta.info.url.android")
  private String infoUrl;

  /**
   * Status is kept as a raw string with no parsing or validation here.
   */
  @SerializedName("mta.migrationStatus")
  private String migrationStatus;

  @SerializedName("mta.restricted.buttonNegative.android.cz")
  private String restrictedButtonNegativeCz;

  @SerializedName("mta.restricted.buttonNegative.android.en")
  private String restrictedButtonNegativeEn;

  @SerializedName("mta.restricted.buttonPositive.android.cz")
  private String restrictedButtonPositiveCz;

  @SerializedName("mta.restricted.buttonPositive.android.en")
  private String restrictedButtonPositiveEn;

  @SerializedName("mta.restrictedMessage.detail.cz")
  private String restrictedDetailCz;

  @SerializedName("mta.restrictedMessage.detail.en")
  private String restrictedDetailEn;

  @SerializedName("mta.restrictedMessage.title.cz")
  private String restrictedTitleCz;

  @SerializedName("mta.restrictedMessage.title.en")
  private String restrictedTitleEn;

  @SerializedName("mta.restricted.url.android")
  private String restrictedUrl;

  public String getMigrationStatus()
  {
    return this.migrationStatus;
  }

  public String getInfoButtonNegativeCz()
  {
    return this.infoButtonNegativeCz;
  }

  public String getInfoButtonNegativeEn()
  {
    return this.infoButtonNegativeEn;
  }

  public String getInfoButtonPositiveCz()
  {
    return this.infoButtonPositiveCz;
  }

  public String getInfoButtonPositiveEn()
  {
    return this.infoButtonPositiveEn;
  }

  public String getInfoDetailCz()
  {
    return this.infoDetailCz;
  }

  public String getInfoDetailEn()
  {
    return this.infoDetailEn;
  }

  public String getInfoTitleCz()
  {
    return this.infoTitleCz;
  }

  public String getInfoTitleEn()
  {
    return this.infoTitleEn;
  }

  public String getInfoUrl()
  {
    return this.infoUrl;
  }

  public String getRestrictedButtonNegativeCz()
  {
    return this.restrictedButtonNegativeCz;
  }

  public String getRestrictedButtonNegativeEn()
  {
    return this.restrictedButtonNegativeEn;
  }

  public String getRestrictedButtonPositiveCz()
  {
    return this.restrictedButtonPositiveCz;
  }

  public String getRestrictedButtonPositiveEn()
  {
    return this.restrictedButtonPositiveEn;
  }

  public String getRestrictedDetailCz()
  {
    return this.restrictedDetailCz;
  }

  public String getRestrictedDetailEn()
  {
    return this.restrictedDetailEn;
  }

  public String getRestrictedTitleCz()
  {
    return this.restrictedTitleCz;
  }

  public String getRestrictedTitleEn()
  {
    return this.restrictedTitleEn;
  }

  public String getRestrictedUrl()
  {
    return this.restrictedUrl;
  }

  /**
   * Selectors do no fallback: if the cz text is missing, isCzech true yields null even when the en
   * text exists.
   */
  public String getRestrictedTitle(boolean isCzech)
  {
    if (isCzech)
      return this.restrictedTitleCz;
    return this.restrictedTitleEn;
  }

  public String getRestrictedDetail(boolean isCzech)
  {
    if (isCzech)
      return this.restrictedDetailCz;
    return this.restrictedDetailEn;
  }

  public String getRestrictedPositiveButton(boolean isCzech)
  {
    if (isCzech)
      return this.restrictedButtonPositiveCz;
    return this.restrictedButtonPositiveEn;
  }

  public String getRestrictedNegativeButton(boolean isCzech)
  {
    if (isCzech)
      return this.restrictedButtonNegativeCz;
    return this.restrictedButtonNegativeEn;
  }
}
