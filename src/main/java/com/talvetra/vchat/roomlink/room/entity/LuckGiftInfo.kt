/*
 * Serializable lucky-gift result; only source can change after construction, and both effect
 * strings may be null.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class LuckGiftInfo(
        val multiplier: Int,  //倍数
        val diamondBonus: Int,   //奖励魔豆数量
        val dynamicEffect: String?,
        val dynamicBgEffect: String?,
        var source: Int   //来源
) : Serializable
