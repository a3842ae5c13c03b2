package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 * 推送列表对象
 * */
data class PushSettingInfo(
    var title: String?,
    var lists: List<PushSettingItemInfo>?
) : Serializable
