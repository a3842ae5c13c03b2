/*
 * Carries a room roulette's type, boost timing, countdown and icon links; data-class equality and
 * copy cover all twelve constructor properties, including the reassignable vars.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class RouletteInfo(
    var outerLotteryType: Int,
    var globalSort: Int,
    // 转盘类型
    var type: Int,
    // 加速结束时间
    var boostEndTime: Long,
    // 加速类型
    var boostType: String,
    var countDownSecond: Long,
    // 转盘标签icon url
    var labelIcon: String?,
    // 当前时间
    var now: Long,
    // 幸运礼物中奖倍率
    val luckGiftMultiple: String?,
    // 转盘按钮icon url
    val icon: String?,
    // 转盘按钮带参数的链接
    val rouletteRedirectGoto: String?,
    // 超级转盘信息
    val superBoost: SuperBoostInfo?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
