/*
 * Maps each auction stage to its string code, kept in the mutable state property.
 */
package com.talvetra.vchat.module_room_template_common_api.response

enum class AuctionStateV2(var state: String) {
    /**
     * Its code is a word, unlike the digit strings 0 to 5 below.
     */
    NOT_BELONG_AUCTION("notBelongAuction"),
    AUCTION_UN_START("0"),//未开始
    AUCTION_IN_SETTING("1"),//设置起拍价
    AUCTION_IN_START("2"),//已开始
    AUCTION_HOST_IN_UPDATE_COUNT_DOWN("3"),//主播加价动画
    AUCTION_IN_UPDATE("4"),//竞价加价动画中
    AUCTION_IN_FINISH("5")//结束
}
