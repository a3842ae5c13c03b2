/*
 * Serializable gift record with ids, category, and optional image, price text and name.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class giftVO(
    val productId: Int,
    val bid: Int,
    val image: String?,//礼物图片
    val price: String?,//礼物价格
    val category: Int,
    val name: String?//礼物对应的名字
) : Serializable
