package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * Describe: 绿帽和Pan的标签信息
 */
data class HatAndPanLableInfo(
    val text: String?,
    val goto: String?
) : Serializable
