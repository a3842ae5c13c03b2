/*
 * Serializable payload that pairs a left and right user with same-city and friend flags, product
 * and price data, and message, type, owner and role fields, all of them nullable.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.bb.common.entity.User
import java.io.Serializable

data class RisingStarWelcome(
        val left: User?,
        val right: User?,
        val sameCity: Boolean?,
        val friend: Boolean?,
        val productid: Int?,
        val name: String?,
        val price: String?,
        val discountPrice: String?,
        val image: String?,
        val category: String?,
        val msgId: String?,

        val type: Int?,
        val owner: String?,
        val role: Int?
) : Serializable
