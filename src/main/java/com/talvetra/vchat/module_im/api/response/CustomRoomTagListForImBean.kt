/*
 * Holds two integer status codes and an optional gotoOwnerRoom string, with hand-written equality,
 * hashing and text output that cover all three fields.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class CustomRoomTagListForImBean(
    var customStatus: Int = 0,
    var roomStatus: Int = 0,
    var gotoOwnerRoom: String? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomRoomTagListForImBean) return false

        if (customStatus != other.customStatus) return false
        if (roomStatus != other.roomStatus) return false
        if (gotoOwnerRoom != other.gotoOwnerRoom) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash folds the fields in declaration order with multiplier 31; for example,
        // customStatus 1, roomStatus 2 and a null gotoOwnerRoom give (1*31+2)*31+0 = 1023.
        var result = customStatus.hashCode()
        result = 31 * result + roomStatus.hashCode()
        result = 31 * result + (gotoOwnerRoom?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "CustomRoomTagListForImBean(customStatus=$customStatus, roomStatus=$roomStatus, gotoOwnerRoom=$gotoOwnerRoom)"
    }


}
