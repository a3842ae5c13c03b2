package com.talvetra.vchat.app.common.api.response

/**
 * Desc: vip信息
 */

data class VipMemberInfo(
    var userId: String?,
    var hashVipMember: Boolean?,
    var hasSvipMember: Boolean?,
    var expireTime: Long?,
    var historyVip: Boolean?,
    var nowTimeSecond: Long?,
    val vipChargePag: String?,
    val svipChargePag: String?
)
