/*
 * Mutable data class describing one decoration entry, filled from JSON by Gson and writable
 * through Java serialization.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.io.Serializable

/**
 * Kotlin callers must pass every field lacking a default, and the JSON key categoryId is stored in
 * category.
 */
data class DecorateCenterItem(
    var active: Boolean,
    var expireText: String?,
    var id: String? = "",
    var image: String? = "",
    var mark: String? = "",
    var name: String? = "",
    var resourceUrl: String? = "",
    var previewEffect: RoomMessage.GiftEffect?,
    var giftId: String?,
    var price: String?,
    var bid: String?,
    @SerializedName("categoryId")
    var category: String?,
    var notPurchaseGoto: String?,
    var buttonDesc: String?,
    var bottomDesc: String?,
    var expireDay: Int,
    var tabType: String?,
    var canGet: Boolean?
) : Serializable
