/*
 * Holds an id with an optional name as an immutable data class, so equality, hashing and copy use
 * both fields.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect

data class AuctionV2StartSendGiftRelation(val id: Int, val name: String?) {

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
