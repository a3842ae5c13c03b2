/*
 * Maps each auction stage to the string code kept in state; every stage after NOT_BELONG_AUCTION
 * carries a numeric string from "0" to "5" in declaration order.
 */
package com.talvetra.vchat.roomlink.room.helper

import com.meituan.robust.ChangeQuickRedirect

/**
 * state is a var, so assigning it changes that constant's code for every user of the enum.
 */
enum class AuctionStateV2(var state: String) {
    NOT_BELONG_AUCTION("notBelongAuction"), // 不属于拍卖
    AUCTION_UN_START("0"),
    AUCTION_IN_SETTING("1"), // 售卖编辑
    AUCTION_IN_START("2"), // 售卖开始
    AUCTION_HOST_IN_UPDATE_COUNT_DOWN("3"),
    AUCTION_IN_UPDATE("4"), // 拍品更新
    AUCTION_IN_FINISH("5"), // 售卖结束
    ;

    companion object {
        /**
         * 定义补丁方法缓存标识 [ChangeQuickRedirect]
         *
         * 该字段为 Robust 插件自动添加
         * 建议该字段入参名不要修改，否则会对全量代码进行改动
         */
        @JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

    }
}
