/*
 * Identifies a user account either by contact id (NGCRM) or by MSISDN (legacy); the factories set
 * exactly one of the two fields. toString writes the set value followed by a one-letter suffix,
 * and fromUserIdString reverses this by splitting off the last character. equals, hashCode and
 * parcelling all use both fields, so two ids match only if both fields match.
 */
package cz.valsaro.core.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import cz.valsaro.core.util.StringUtils;

public class UserId implements Parcelable {

  private String contactId;

  private String msisdn;

  /**
   * Private, so instances come only from the factories or from a Parcel.
   */
  private UserId(String contactId, String msisdn) {
    this.contactId = contactId;
    this.msisdn = msisdn;
  }


  /**
   * Factory method to create {@link UserId} for legacy account.
   *
   * @param msisdn
   */
  public static UserId fromLegacy(String msisdn) {
    if (msisdn == null) {
      throw new IllegalArgumentException("msisdn cannot be null");
    }
    return new UserId(null, msisdn);
  }

  /**
   * Factory method to create {@link UserId} for new NGCRM account.
   *
   * @param contactId
   */
  public static UserId fromNG(String contactId) {
    if (contactId == null) {
      throw new IllegalArgumentException("contactId cannot be null");
    }
    return new UserId(contactId, null);
  }

  /**
   * Parses the toString form: the last character picks the kind and the rest is the value. For
   * example, "12345n" gives fromNG("12345") and "777l" gives fromLegacy("777"); any other suffix
   * throws IllegalStateException.
   */
  public static UserId fromUserIdString(String userIdString) {
    if (StringUtils.isEmpty(userIdString)) {
      throw new IllegalArgumentException("null or empty userIdString");
    }
    // A one-character input leaves an empty value, which the factories accept because they reject
    // only null.
    final String type = userIdString.substring(userIdString.length()-1, userIdString.length());
    final String value = userIdString.substring(0, userIdString.length()-1);

    switch (type) {
    case SUFFIX_LEGACY:
      return fromLegacy(value);
    case SUFFIX_NG:
      return fromNG(value);
    default:
      throw new IllegalStateException("unknown suffix: " + type);
    }
  }

  /**
   * Both toString and fromUserIdString use these suffixes, so changing one changes the string
   * format in both directions.
   */
  private static final String SUFFIX_LEGACY = "l";
  private static final String SUFFIX_NG = "n";

  public String getContactId() {
    return this.contactId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    UserId userId = (UserId) o;

    if (!Objects.equal(contactId, userId.contactId)) {
      return false;
    }
    if (!Objects.equal(msisdn, userId.msisdn)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the fields with the usual 31 multiplier, and a null field contributes 0, consistent
    // with equals comparing both fields.
    int result = contactId != null ? contactId.hashCode() : 0;
    result = 31 * result + (msisdn != null ? msisdn.hashCode() : 0);
    return result;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // contactId must be written before msisdn to match the order the Parcel constructor reads
    // them.
    dest.writeString(this.contactId);
    dest.writeString(this.msisdn);
  }

  protected UserId(Parcel in) {
    this.contactId = in.readString();
    this.msisdn = in.readString();
  }

  public static final Parcelable.Creator<UserId> CREATOR = new Parcelable.Creator<UserId>() {
    public UserId createFromParcel(Parcel source) {
      return new UserId(source);
    }

    public UserId[] newArray(int size) {
      return new UserId[size];
    }
  };

  @Override
  public String toString() {
    return this.contactId != null ? this.contactId + SUFFIX_NG : this.msisdn + SUFFIX_LEGACY;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
