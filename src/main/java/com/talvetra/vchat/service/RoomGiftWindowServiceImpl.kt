/*
 * Supplies room gift UI pieces to callers: a gift sender backed by a presenter wired to a result
 * handler, a V2 panel window built from launch parameters plus the room's current play type, and a
 * combo-menu view. Each call builds a fresh object and nothing is cached between calls.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.module_gift.app.GiftSender
import com.talvetra.vchat.module_gift.panel.GiftPanelHost
import com.talvetra.vchat.module_gift.panel.GiftPanelView
import com.talvetra.vchat.module_im.service.RoomGiftWindowService
import com.talvetra.vchat.module_room.gift.GiftSendResultHandler
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.GiftSendComboMenuView
import com.talvetra.vchat.module_room.gift.v2.RoomGiftPanelWindowV2
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * Room礼物管理器
 */
class RoomGiftWindowServiceImpl : RoomGiftWindowService {

    override fun init(context: Context?) {
    }

    /**
     * The result handler is attached as the presenter's view before the presenter is returned, so
     * send results have a receiver. The return is never null here, though the type allows it.
     */
    override fun getGiftPanelConfig(): GiftSender? {
        val presenter = RoomGiftPanelPresenter()
        presenter.attachView(GiftSendResultHandler())
        return presenter
    }

    override fun createRoomGiftPanelWindowV2(context: Context, giftNeedFullScreen: Boolean, src: String,
                                             category: String?, joinSource: String?, joinStatModel: String?, roomId: String?,
                                             count: Int?, defaultGiftId: String?, businessType: Int?,
                                             scaleAnim: Boolean, intimacySendType: Int?,
                                             funnyKey: String?, momoUserId: String?, thirdInfo: String?,
                                             showFullScreen: Boolean?): GiftPanelHost {
        // Play type is read from RoomStateManager at call time, so the panel takes the room's
        // current play type.
        return RoomGiftPanelWindowV2.newInstance(src, category, showFullScreen = showFullScreen,
                joinSource = joinSource, joinStatModel = joinStatModel, roomId = roomId, count = count,
                defaultGiftId = defaultGiftId, businessType = businessType, intimacySendType = intimacySendType,
                funnyKey = funnyKey, momoUserId = momoUserId,
                playType = RoomStateManager.getInstance().playType, thirdInfo = thirdInfo)
    }

    /**
     * Returns a new combo menu view bound to the given context.
     */
    override fun createGiftPanel(context: Context): GiftPanelView {
        return GiftSendComboMenuView(context)
    }
}
