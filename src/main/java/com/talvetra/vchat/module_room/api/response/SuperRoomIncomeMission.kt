/*
 * Describes one income mission tier, a level with a diamond range and two profit strings, and lets
 * it pass through Android Parcels and Java serialization. CREATOR rebuilds instances through the
 * Parcel constructor, which reads fields in the same order writeToParcel writes them.
 */
package com.talvetra.vchat.module_room.api.response

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SuperRoomIncomeMission(
    val level: Int,
    val minDiamond: Int,
    val maxDiamond: Int,
    val baseProfit: String?,
    val accomplishProfit: String?
) : Parcelable, Serializable {
    /**
     * Reads three ints and then two nullable strings, matching writeToParcel; any reordering on
     * either side shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeInt(minDiamond)
        parcel.writeInt(maxDiamond)
        parcel.writeString(baseProfit)
        parcel.writeString(accomplishProfit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SuperRoomIncomeMission> {
        override fun createFromParcel(parcel: Parcel): SuperRoomIncomeMission {
            return SuperRoomIncomeMission(parcel)
        }

        override fun newArray(size: Int): Array<SuperRoomIncomeMission?> {
            return arrayOfNulls(size)
        }
    }
}
