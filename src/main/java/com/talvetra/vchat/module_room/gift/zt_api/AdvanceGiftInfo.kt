/*
 * Serializable record of an advance gift's bid, name, level, background, bid list and panel
 * entries, all nullable.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import java.io.Serializable

/**
 * Only advanceGiftInfoList is var, so panel entries can be replaced after construction.
 */
data class AdvanceGiftInfo(
        val bid: String?,
        val name: String?,
        val level: String?,
        val background: String?,
        val bidList: List<String>?,
        var advanceGiftInfoList: List<GiftPanelCustom>?) : Serializable{
}
