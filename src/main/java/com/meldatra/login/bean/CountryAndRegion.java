/*
 * Holds one country's name, its dialing code and the prefix shown before that code, and carries it
 * between screens as a Parcelable.
 */
package com.meldatra.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Description：国家和地区实体
 */
public class CountryAndRegion implements Parcelable {

    /**
     * 国家名称
     */
    public String countryName;

    /**
     * 区号
     */
    public String regionCode;

    /**
     * 区号标记 ，默认是+
     */
    public String regionCodeFlag = "+";

    public CountryAndRegion() {

    }

    /**
     * Reads name, code and flag in the same order writeToParcel writes them, so reordering either
     * side swaps values; regionCodeFlag takes the parcelled value, not the "+" default.
     */
    protected CountryAndRegion(Parcel in) {
        countryName = in.readString();
        regionCode = in.readString();
        regionCodeFlag = in.readString();
    }

    @Override
    public String toString() {
        return "CountryAndRegion{" +
                "countryName='" + countryName + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", regionCodeFlag='" + regionCodeFlag + '\'' +
                '}';
    }

    /**
     * Parcelable needs this public static CREATOR; it rebuilds instances through the protected
     * Parcel constructor and sizes arrays for bulk reads.
     */
    public static final Creator<CountryAndRegion> CREATOR = new Creator<CountryAndRegion>() {
        @Override
        public CountryAndRegion createFromParcel(Parcel in) {
            return new CountryAndRegion(in);
        }

        @Override
        public CountryAndRegion[] newArray(int size) {
            return new CountryAndRegion[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(countryName);
        parcel.writeString(regionCode);
        parcel.writeString(regionCodeFlag);
    }
}
