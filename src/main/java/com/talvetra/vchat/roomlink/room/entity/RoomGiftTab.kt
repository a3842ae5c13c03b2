/*
 * Gift tab model, with Gson mapping tab_name and category_id to tabName and categoryId.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.google.gson.annotations.SerializedName

/**
 * Defaults (isNewGift true, categoryId empty) apply only when this constructor is actually called.
 */
data class RoomGiftTab(
    /**
     * tab名字
     */
    @SerializedName("tab_name")
    val tabName: String?,
    var type: String?,
    val subBanner: RoomGiftSubTab?,
    var tabSelected: Boolean,

    /**
     * 是否是新礼物 默认为新
     */
    var isNewGift: Boolean = true,

    @SerializedName("category_id")
    var categoryId: String? = "",


    )
