/*
 * Plain holder for one auction buyer's display data, where two buyers count as equal when their
 * userId strings match. Its compare orders buyers by userId in natural string order.
 */
package com.talvetra.vchat.module_room.entity

import java.util.Comparator

class AuctionBuyerInfo : Comparator<AuctionBuyerInfo> {
    var avatarUrl: String? = null
    var userId: String? = null
    var diamond: String? = null
    var nickName: String? = null
    var textBgColor = 0
    var noBodyDesc: String? = null
    override fun equals(other: Any?): Boolean {
        return other is AuctionBuyerInfo && (this === other || userId == other.userId)
    }

    /**
     * If either buyer or either userId is null, result stays null and the !! throws.
     */
    override fun compare(v1: AuctionBuyerInfo?, v2: AuctionBuyerInfo?): Int {
        var result: Int? = null
        v2?.userId?.let { uid ->
            v1?.userId?.let {
                result = it.compareTo(uid)
            }
        }
        return result!!
    }
}
