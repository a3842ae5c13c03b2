package com.talvetra.vchat.module_room.grouppk.api

import java.io.Serializable

/**
 * 礼物标签文案及颜色
 */
data class ZtGiftLabelInfo(
        var color: String?,
        var text: String?
) : Serializable
