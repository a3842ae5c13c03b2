package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

/**
 * 礼物类型角标
 */
data class GiftPanelLabel(
        var color:String?,
        var text:String?
) : Serializable
