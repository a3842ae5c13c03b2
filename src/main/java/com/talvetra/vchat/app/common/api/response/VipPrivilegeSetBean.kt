package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 * Desc 权益列表
 */
data class VipPrivilegeSetBean(
    val remain:Int?,
    val vipSettingList:List<VipPrivilegeSetItemBean>?,
): Serializable
