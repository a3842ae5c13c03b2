/*
 * Holds a sound value, an optional user id and an avatar frame id as an immutable data class whose
 * equality and copy cover all three fields.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect

data class AuctionV2StartSendGiftSellerInfo(val soundValue: Int, val userid: String?,val  avatarframeid: Int) {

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
