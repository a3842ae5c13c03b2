/*
 * Serializable extra data for a sent gift, carrying avatar frame details, the big level and, for
 * random gifts, the gift actually sent.
 */
package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

data class GiftExtra(
        //头像框id
        val avatarframeid: Int,
        // 头像框名称
        val avatarframe: String?,
        // 头像框过期时间
        val expire: String?,
        // 大等级
        val biglevel: Int,
        // 如果赠送的是随机礼物，这里返回这次送出的礼物
        val platformRandGift: PlatformRandGift?
) :Serializable
