/*
 * Parcelable value holding a country name, a region code and its prefix flag, with a readable
 * toString. writeToParcel and the Parcel constructor move the three strings in one fixed order,
 * and CREATOR uses that constructor to rebuild instances. Each method first asks PatchProxy for a
 * patched result and returns it when supported.
 */
package com.talvetra.vchat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CountryAndRegion implements Parcelable {
  public String countryName;
  public String regionCode;
  /**
   * The "+" default applies only to the no-argument constructor; the Parcel constructor overwrites
   * it with whatever was written, including null.
   */
  public String regionCodeFlag = "+";

  public CountryAndRegion() {
  }

  @Override
  public String toString() {

    // When PatchProxy reports a supported patch for this method, its result is returned and the
    // body below is skipped.
    PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21678, new Class[0], String.class);
    if (redirect.isSupported) {
      return (String) redirect.result;
    }
    return "CountryAndRegion{" +
        "countryName='" + countryName + '\'' +
        ", regionCode='" + regionCode + '\'' +
        ", regionCodeFlag='" + regionCodeFlag + '\'' +
        '}';
  }

  /**
   * Reads must match writeToParcel exactly (name, code, flag); changing the order in one place
   * without the other would swap fields on the receiving side.
   */
  public CountryAndRegion(Parcel in) {
    countryName = in.readString();
    regionCode = in.readString();
    regionCodeFlag = in.readString();
  }

  /**
   * Parcelable requires this static CREATOR to rebuild objects and arrays from a Parcel.
   */
  public static final Creator<CountryAndRegion> CREATOR = new Creator<CountryAndRegion>() {
    @Override
    public CountryAndRegion createFromParcel(Parcel in) {
      PatchProxyResult redirect = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 21680, new Class[]{Parcel.class}, CountryAndRegion.class);
      if (redirect.isSupported) {
        return (CountryAndRegion) redirect.result;
      }
      return new CountryAndRegion(in);
    }

    @Override
    public CountryAndRegion[] newArray(int size) {
      PatchProxyResult redirect = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 21681, new Class[]{Integer.TYPE}, Object[].class);
      if (redirect.isSupported) {
        return (CountryAndRegion[]) redirect.result;
      }
      return new CountryAndRegion[size];
    }
  };

  @Override
  public int describeContents() {
    // Zero means the written data contains no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 21679, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
      return;
    }
    dest.writeString(countryName);
    dest.writeString(regionCode);
    dest.writeString(regionCodeFlag);
  }

  /**
   * Static, so it is shared by every PatchProxy call in the class, including those inside CREATOR.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
}
