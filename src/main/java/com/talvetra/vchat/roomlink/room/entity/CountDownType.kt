package com.talvetra.vchat.roomlink.room.entity

/**
 * The countdown state of a v1 auction (`AuctionItemEntity.countDownStatus`): none started yet, the
 * bidding countdown running, or the added (delayed) time running.
 */
enum class CountDownType(val type: Int) {
    /**
     * type is the Int kept in countDownStatus; 0 means no countdown has started.
     */
    DEFALUT_TYPE(0),
    COUNT_DOWN_TYPE(1),
    DELAY_TYPE(2)
}
