/*
 * Serializable auction reward data with its CP links, validity and room, compared field by field
 * across all seven properties.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class AuctionRelationData(
    var rewardImg: String? = null, // 拍品图片
    var rewardPag: String? = null, // 拍品礼物效果
    var cp: List<Cp>? = null, // CP信息
    var rewardName: String? = null, // 拍品名称
    var effectDate: String? = null, // 拍品关联有效期
    var roomId: String? = null, // 成交获得拍品的直播间
    var auctionId: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuctionRelationData) return false
        if (rewardImg != other.rewardImg) return false
        if (rewardPag != other.rewardPag) return false
        // List equality compares cp element by element, so separate lists holding equal items
        // count as equal.
        if (cp != other.cp) return false
        if (rewardName != other.rewardName) return false
        if (effectDate != other.effectDate) return false
        if (roomId != other.roomId) return false
        if (auctionId != other.auctionId) return false
        return true
    }

    override fun hashCode(): Int {
        // hashCode() on a nullable String gives 0 for null, matching the ?: 0 used below. Each
        // step multiplies by 31; for example, hashes 1 and 2 give 31*1+2 = 33.
        var result = rewardImg.hashCode()
        result = 31 * result + (rewardPag?.hashCode() ?: 0)
        result = 31 * result + (cp?.hashCode() ?: 0)
        result = 31 * result + (rewardName?.hashCode() ?: 0)
        result = 31 * result + (effectDate?.hashCode() ?: 0)
        result = 31 * result + (roomId?.hashCode() ?: 0)
        result = 31 * result + (auctionId?.hashCode() ?: 0)
        return result
    }
}
