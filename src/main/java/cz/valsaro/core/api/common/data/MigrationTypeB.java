/*
 * Gson-mapped holder of texts for migration type B, split by two switches: language (cz or en) and
 * whether the user is allowed. Each restricted message has a title, detail and button per case,
 * and URLs differ only by the allowed case. Selector methods take the booleans and pick one of the
 * stored fields, so callers need not know the JSON key layout.
 */
package cz.valsaro.core.api.common.data;

import com.google.gson.annotations.SerializedName;

public class MigrationTypeB
{

  /**
   * Key strings are matched literally against flat JSON property names; altering them breaks
   * mapping of that field.
   */
  @SerializedName("mtb.restricted.button.allowed.android.cz")
  private String restrictedButtonAllowedCz;

  @SerializedName("mtb.restricted.button.allowed.android.en")
  private String restrictedButtonAllowedEn;

  @SerializedName("mtb.restricted.button.notAllowed.android.cz")
  private String restrictedButtonNotAllowedCz;

  @SerializedName("mtb.restricted.button.notAllowed.android.en")
  private String restrictedButtonNotAllowedEn;

  @SerializedName("mtb.restrictedMessage.detail.allowed.cz")
  private String restrictedDetailAllowedCz;

  @SerializedName("mtb.restrictedMessage.detail.allowed.en")
  private String restrictedDetailAllowedEn;

  @SerializedName("mtb.restrictedMessage.detail.notAllowed.cz")
  private String restrictedDetailNotAllowedCz;

  @SerializedName("mtb.restrictedMessage.detail.notAllowed.en")
  private String restrictedDetailNotAllowedEn;

  @SerializedName("mtb.restrictedMessage.title.allowed.cz")
  private String restrictedTitleAllowedCz;

  @SerializedName("mtb.restrictedMessage.title.allowed.en")
  private String restrictedTitleAllowedEn;

  @SerializedName("mtb.restrictedMessage.title.notAllowed.cz")
  private String restrictedTitleNotAllowedCz;

  @SerializedName("mtb.restrictedMessage.title.notAllowed.en")
  private String restrictedTitleNotAllowedEn;

  /**
   * Only two URLs exist, one per allowed case, without language variants.
   */
  @SerializedName("mtb.restricted.url.android.allowed")
  private String restrictedUrlAllowed;

  @SerializedName("mtb.restricted.url.android.notAllowed")
  private String restrictedUrlNotAllowed;

  public String getRestrictedTitleAllowedEn()
  {
    return this.restrictedTitleAllowedEn;
  }

  public String getRestrictedTitleAllowedCz()
  {
    return this.restrictedTitleAllowedCz;
  }

  public String getRestrictedButtonAllowedCz()
  {
    return this.restrictedButtonAllowedCz;
  }

  public String getRestrictedButtonAllowedEn()
  {
    return this.restrictedButtonAllowedEn;
  }

  public String getRestrictedButtonNotAllowedCz()
  {
    return this.restrictedButtonNotAllowedCz;
  }

  public String getRestrictedButtonNotAllowedEn()
  {
    return this.restrictedButtonNotAllowedEn;
  }

  public String getRestrictedDetailAllowedCz()
  {
    return this.restrictedDetailAllowedCz;
  }

  public String getRestrictedDetailAllowedEn()
  {
    return this.restrictedDetailAllowedEn;
  }

  public String getRestrictedDetailNotAllowedCz()
  {
    return this.restrictedDetailNotAllowedCz;
  }

  public String getRestrictedDetailNotAllowedEn()
  {
    return this.restrictedDetailNotAllowedEn;
  }

  public String getRestrictedTitleNotAllowedCz()
  {
    return this.restrictedTitleNotAllowedCz;
  }

  public String getRestrictedTitleNotAllowedEn()
  {
    return this.restrictedTitleNotAllowedEn;
  }

  public String getRestrictedUrlAllowed()
  {
    return this.restrictedUrlAllowed;
  }

  public String getRestrictedUrlNotAllowed()
  {
    return this.restrictedUrlNotAllowed;
  }

  /**
   * Despite its name, returns one of the two restricted URLs, chosen by isAllowed.
   */
  public String getApplicationId(boolean isAllowed)
  {
    if (isAllowed)
      return getRestrictedUrlAllowed();
    return getRestrictedUrlNotAllowed();
  }

  /**
   * isAllowed is checked first, then language; for example, isCzech false and isAllowed true
   * returns the en allowed title. Missing fields give null with no fallback.
   */
  public String getRestrictedTitle(boolean isCzech, boolean isAllowed)
  {
    if (isAllowed)
    {
      if (isCzech)
        return this.restrictedTitleAllowedCz;
      return this.restrictedTitleAllowedEn;
    }
    if (isCzech)
      return this.restrictedTitleNotAllowedCz;
    return this.restrictedTitleNotAllowedEn;
  }

  public String getRestrictedDetail(boolean isCzech, boolean isAllowed)
  {
    if (isAllowed)
    {
      if (isCzech)
        return this.restrictedDetailAllowedCz;
      return this.restrictedDetailAllowedEn;
    }
    if (isCzech)
      return this.restrictedDetailNotAllowedCz;
    return this.restrictedDetailNotAllowedEn;
  }

  /**
   * Buttons have separate selectors per allowed case, so only language is passed here.
   */
  public String getRestrictedButtonAllowed(boolean isCzech)
  {
    if (isCzech)
      return this.restrictedButtonAllowedCz;
    return this.restrictedButtonAllowedEn;
  }

  public String getRestrictedButtonNotAllowed(boolean isCzech)
  {
    if (isCzech)
      return this.restrictedButtonNotAllowedCz;
    return this.restrictedButtonNotAllowedEn;
  }
}
