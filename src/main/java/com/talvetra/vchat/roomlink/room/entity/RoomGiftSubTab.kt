/*
 * Image and action string for a gift tab's sub banner.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName

data class RoomGiftSubTab(
    val img: String?,
    @SerializedName("goto")
    val gotoAction: String,
) {
    /**
     * Custom toString quotes gotoAction but leaves img unquoted.
     */
    override fun toString(): String = "RoomGiftSubTab(img=$img, gotoAction='$gotoAction')"
}
