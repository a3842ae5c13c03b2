/*
 * Holds two optional PAG links for RouletteInfo.superBoost; being Serializable keeps the enclosing
 * RouletteInfo serializable when this is set.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

/**
 * 超级转盘信息
 */
data class SuperBoostInfo(
    // 可选，礼物pag url
    val giftPagUrl: String?,
    // 可选，icon pag url
    val iconPagUrl: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
