/*
 * One gift entry, holding its productId, bid, image, name and category; price is kept as nullable
 * text, not a number.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class IntimacyGiftInviteGiftInfo(
    val productId: String?,
    val bid: String?,
    val image: String?,
    val name: String?,
    val price: String?,
    val category: String?
) : Serializable
