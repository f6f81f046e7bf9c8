/*
 * Wraps a service name as a value object that can be passed in an Android Parcel. The name is
 * lowercased on construction, so equals and hashCode treat names that differ only in case as the
 * same.
 */
package cz.valsaro.core.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiMethod implements Parcelable {

  public String service;

  public ApiMethod(String service) {
    if (service == null) {
      throw new IllegalArgumentException("service cannot be ni");
    }
    // Lowercasing uses the default locale, so "Usage" and "USAGE" both become "usage" and compare
    // equal.
    this.service = service.toLowerCase();
  }

  @Override
  public boolean equals (Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ApiMethod that = (ApiMethod) o;

    if (!service.equals(that.service)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return service.hashCode();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.service);
  }

  protected ApiMethod(Parcel in) {
    // Reads back the single string written by writeToParcel; this path skips the public
    // constructor's null check and lowercasing.
    this.service = in.readString();
  }

  public static final Parcelable.Creator<ApiMethod> CREATOR = new Parcelable.Creator<ApiMethod>() {
    public ApiMethod createFromParcel(Parcel source) {
      return new ApiMethod(source);
    }

    public ApiMethod[] newArray(int size) {
      return new ApiMethod[size];
    }
  };

  @Override
  public String toString() {
    return service;
  }
}
