/*
 * Immutable Serializable VIP record: level, nullable name and icon URL, and a Long recharge total.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomMemberVipInfo(
        val level: Int, //等级
        val name: String?, //等级名称
        //等级图标url
        val levelIcon: String?,
        val amount: Long //充值总额

):Serializable{
}
