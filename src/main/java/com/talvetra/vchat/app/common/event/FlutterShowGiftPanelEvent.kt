package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * 显示礼物面板
 * @userId 被送礼的userId
 * @bid 被送礼的业务ID
 * @category  被送礼的业务类型
 * @source 礼物面板的显示来源
 * @halfStyle 是否是半屏礼物
 */
data class FlutterShowGiftPanelEvent(
    val userId: String?,
    val bid: String?,
    val category: String?,
    val source: String?,
    val halfStyle: Boolean
) : BaseEvent()
