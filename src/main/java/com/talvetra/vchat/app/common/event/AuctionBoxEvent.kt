package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * An auction treasure box to show: its swing effect, picture, level, description and gifts, the
 * panel, gift and button backgrounds, and the dialog type (a TreasureBoxDialogType ordinal:
 * preview or the opened box).
 */
data class AuctionBoxEvent(
    var boxSwingEffect: String?,
    var boxPic: String?,
    var boxLevel: String?,
    var boxDesc: String?,
    var boxGifts: String?,
    var panelBackGroundUrl: String?,
    var giftBackGroundUrl: String?,
    var buttonBackGroundUrl: String?,
    var dialogType: Int
) : BaseEvent()
