package com.talvetra.vchat.app.common.api.response

/**
 * Desc 用户变成会员、会员过期后的弹窗数据
 */
data class VipChangeDialogInfo(
    var userId: String? = null,
    var payUserId: String? = null,
    var name: String? = null,
    var cardType: String? = null,
    var avatar: String? = null,
    var isSelf: Boolean? = null,
    var isSVip: Boolean? = null,
    private var expireTime: Long = 0,
)
