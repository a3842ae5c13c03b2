/*
 * Holds one decoration entry's display, pricing, timing and navigation data as a mutable,
 * Serializable data class whose equality compares all fields.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.io.Serializable

/**
 * Only active through sourceIcon have defaults, so every other argument, including non-null
 * expireDay and playTimes, must be passed; Java serialization also fails unless previewEffect's
 * type is Serializable.
 */
data class MyDecorateItem(
    var goTo: String?,
    var goText: String?,
    var active: Boolean? = false,
    var endtime: Long? = 0,
    var expire: Boolean? = false,
    var id: String? = "",
    var image: String? = "",
    var name: String? = "",
    var resourceUrl: String? = "",
    var source: String? = "",
    var sourceIcon: String? = "",
    var previewEffect: RoomMessage.GiftEffect?,
    var giftId: Int?,
    var price: Int?,
    var bid: String?,
    var category: Int?,
    var notPurchaseGoto: String?,
    var buttonDesc: String?,
    var bottomDesc: String?,
    var expireDay: Int,
    var playTimes: Int
) : Serializable
