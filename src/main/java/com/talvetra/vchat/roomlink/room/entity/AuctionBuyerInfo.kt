/*
 * Holds one bidder's display data and identifies bidders by userId when ordering and testing
 * equality.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.util.Comparator

class AuctionBuyerInfo : Comparator<AuctionBuyerInfo?> {
    /**
     * 头像
     */
    var avatarUrl: String? = null

    /**
     * 用户id
     */
    var userId: String? = null

    /**
     * 用户昵称
     */
    var nickName: String? = null

    /**
     * 叫价信息
     */
    var diamond: String? = null

    /**
     * 占比背景颜色
     */
    var textBgColor = 0

    /**
     * 无人叫价描述
     */
    var noBodyDesc: String? = null


    override fun compare(o1: AuctionBuyerInfo?, o2: AuctionBuyerInfo?): Int {
        // Orders ascending by userId. If either entry or its userId is null, let yields null and
        // !! throws, so only entries with ids can be compared.
        val result = o2?.userId?.let { otherId -> o1?.userId?.compareTo(otherId) }
        return result!!
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AuctionBuyerInfo) return false
        return if (this === other || userId == other.userId) true else false
    }

}
