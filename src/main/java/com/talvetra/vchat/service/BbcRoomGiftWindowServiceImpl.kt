/*
 * Connects the common gift-window service interface to the room module. It builds the V2 gift
 * panel window and sends balance fetching and gift sending through one lazily created
 * RoomGiftPanelPresenter. Room values that callers don't supply, the play type and the effective
 * room id, are read from the RoomStateManager singleton at call time. Both sending paths end in
 * the presenter's sendCpGiftWithTotal, so callers learn the result only through the boolean
 * callback.
 */
package com.talvetra.vchat.service

import android.app.Activity
import android.content.Context
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.talvetra.vchat.bb.common.service.BbcRoomGiftWindowService
import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter
import com.talvetra.vchat.module_room.gift.v2.RoomGiftPanelWindowV2
import com.talvetra.vchat.roomlink.room.RoomStateManager

class BbcRoomGiftWindowServiceImpl : BbcRoomGiftWindowService {
    override fun createRoomGiftPanelWindowV2(
        context: Context,
        forCharge: Boolean,
        src: String,
        roomId: String?,
        useSelfAsTarget: Boolean,
        superGiftCount: Int?,
        superGiftId: String?,
        tabIndex: Int?,
        showSend: Boolean,
        micIndex: Int?,
        sendFrom: String?,
        targetUserId: String?,
    ): BbcGiftPanelWindowV2 {
        // playType is read from RoomStateManager when the window is created, so it reflects the
        // room's state at that moment.
        return RoomGiftPanelWindowV2.newInstance(
            src = src,
            roomId = roomId,
            useSelfAsTarget = useSelfAsTarget,
            targetUserId = targetUserId,
            superGiftCount = superGiftCount,
            superGiftId = superGiftId,
            tabIndex = tabIndex,
            micIndex = micIndex,
            playType = RoomStateManager.getInstance().playType,
            sendFrom = sendFrom
        )
    }

    /**
     * The presenter is created on first use and then shared by fetchGiftPanelData,
     * openGiftPayWindow and sendGiftPrm for the lifetime of this service instance.
     */
    private val giftPresenter by lazy {
        RoomGiftPanelPresenter()
    }

    /**
     * A null balance from the presenter reaches block as an empty string.
     */
    override fun fetchGiftPanelData(block: (String) -> Unit) {
        giftPresenter.fetchBalance { block(it.orEmpty()) }
    }

    override fun openGiftPayWindow(
            activity: Context?,
            apiSrc: String?,
            userId: String,
            category: String,
            giftId: String,
            roomId: String,
            giftCount: Int,
            type: String,
            giftPosition: Int,
            isCaptain: Boolean,
            campName: String?,
            block: (Boolean) -> Unit
    ) {
        // The gift count handed to the presenter is the caller's giftCount.
        giftPresenter.sendCpGiftWithTotal(
                activity,
                apiSrc,
                userId,
                category,
                giftId,
                roomId,
                giftCount,
                type,
                giftPosition,
                isCaptain,
                null,
                campName,
                block = block
        )
    }

    override fun sendGiftPrm(
            activity: Activity?,
            superGiftId: String?,
            apiSrc: String?,
            targetInfo: RoomMemberInfo?,
            sendCount: Int?,
            sendFrom: String?,
            block: (Boolean) -> Unit
    ) {
        // A missing activity or target returns early without calling block, so the caller gets no
        // callback in either case.
        if (activity == null) return
        if (targetInfo == null) return
        // The defaults are: sendFrom falls back to "quickSend" in both places it is used, a null
        // userid or room id becomes "", and a null sendCount becomes 1. String templates turn a
        // null superGiftId or apiSrc into the text "null". Type, position and captain flag are
        // fixed at "", 0 and false.
        giftPresenter.sendCpGiftWithTotal(
            activity,
            sendFrom ?: "quickSend",
            targetInfo.userid ?: "",
            "$superGiftId",
            "$apiSrc",
            RoomStateManager.getInstance().getEffectiveRoomId() ?: "",
            sendCount ?: 1,
            "",
            0,
            false,
            null,
            sendFrom ?: "quickSend",
            block = { block(it) }
        )
    }

    override fun getGiftPanelTag() = "RoomGiftPanelWindowV2"

    override fun init(context: Context?) {
    }
}
