/*
 * Tab with a name and request key that can be passed through a Parcel; writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import android.os.Parcel
import android.os.Parcelable

data class TabInfoEntity(val name: String, val requestKey: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(requestKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabInfoEntity> {
        override fun createFromParcel(parcel: Parcel): TabInfoEntity {
            // Reads name and then requestKey, matching the write order; a null string in the
            // parcel throws NullPointerException at the !! operator.
            return TabInfoEntity(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TabInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
